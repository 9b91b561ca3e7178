/*
 * Static helpers around map pins. sendPinRequest builds a binary request, hands it to
 * ServerRequestTask and stores the matching "typeOfPinSelected" value. openMapDisplay later reads
 * that value to pick the map type. saveIdList and loadIdList store and read integer lists as
 * comma-joined strings in a named preference file. getThumbnailFileName produces the 20-character
 * names that listCachedImages parses back from the app's external "img" folder, while shareBitmap
 * and isServerReachable stand alone.
 */
package com.welnovio.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PinUtils
{
	private PinUtils(Aladin a){};

	PinUtils(Aladin a, byte ignored)
	{
		this(a);
	}

	String caption;
	Uri appUri;

	// =============
	// = Builds the thumbnail file name of a pin image =
	// =============
	public static String getThumbnailFileName(int id, int version, int pinType)
	{
		// Any pinType other than 12, 13, 23, 24, 42 or 43 returns null. Example: id 42, version 3,
		// type 12 gives "YS-000042-0003-s.jpg".
		String fileName = null;
		switch(pinType)
		{
			// The id is zero-padded to six digits and the version to four; a wider value makes the
			// name longer than 20 characters.
			case 12:  fileName = "YS-"+String.format("%06d",id)+"-"+String.format("%04d",version)+"-s.jpg"; break;
			case 13:  fileName = "YB-"+String.format("%06d",id)+"-"+String.format("%04d",version)+"-s.jpg"; break;
			case 23:  fileName = "BS-"+String.format("%06d",id)+"-"+String.format("%04d",version)+"-s.jpg"; break;
			case 24:  fileName = "BB-"+String.format("%06d",id)+"-"+String.format("%04d",version)+"-s.jpg"; break;
			// Types 42 and 43 reuse the BS and BB prefixes of 23 and 24, so listCachedImages reads
			// such files back as types 23 and 24.
			case 42:  fileName = "BS-"+String.format("%06d",id)+"-"+String.format("%04d",version)+"-s.jpg"; break;
			case 43:  fileName = "BB-"+String.format("%06d",id)+"-"+String.format("%04d",version)+"-s.jpg"; break;
		}
		return fileName;
	}

	// =============
	// = Loading an Arraylist of Integers from sharedPreferences =
	// =============
	public static ArrayList<Integer> loadIdList(String PrefName,Activity act) {
		// The preference file and the key inside it both use PrefName.
		SharedPreferences prefs = act.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
		String list = prefs.getString(PrefName,"");
		// StringTokenizer skips empty tokens, so the trailing comma that saveIdList writes is
		// harmless: "3,7," gives [3, 7]. A missing key reads as "" and gives an empty list.
		StringTokenizer st = new StringTokenizer(list,",");
		ArrayList<Integer> pinIdList = new ArrayList<Integer> ();
		while (st.hasMoreTokens())
		{
		  // A non-numeric token throws NumberFormatException out of this method.
		  pinIdList.add(Integer.parseInt(st.nextToken()));
		}
		return pinIdList;
	} 

	// =============
	// = Navigate to the map for the selected pin type =
	// =============
	public static void openMapDisplay(Context ctx)
	{
		SharedPreferences favorites = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The type is stored as a string and parsed here; with no stored value it is 0, which
		// leads to map type 0.
		int selTyp = Integer.parseInt(favorites.getString("typeOfPinSelected","0"));

		Intent intent;
		intent = new Intent(ctx.getApplicationContext(), MapDisplay.class);
		Bundle b = new Bundle();
		// Selected types 0 and 1 map to map type 0, type 2 to 1, types 3 and 4 to 2, and type 20
		// to 3. Any other value starts MapDisplay with no typeOfMap extra.
		switch(selTyp)
		{
			case 0:
			case 1:  b.putInt("typeOfMap", 0);
				break;
			case 2:  b.putInt("typeOfMap", 1);
				break;
			case 3:
			case 4:  b.putInt("typeOfMap", 2);
				break;
			case 20: b.putInt("typeOfMap", 3);
				break;
		}

		// With CLEAR_TOP and SINGLE_TOP, an existing MapDisplay in the task is brought to the
		// front and gets the intent through onNewIntent, instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(b);
		ctx.startActivity(intent);
	}

	public static void shareBitmap(Bitmap bitmap, Context ctx) 
	{

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "title");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		// The insert creates an empty image entry that the JPEG is then written into; the share
		// intent carries this URI.
		Uri   uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try 
		{
			OutputStream outstream;
			outstream = ctx.getContentResolver().openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
			// The stream is closed before the chooser starts, so the image bytes are fully written
			// when the receiving app reads the URI.
			outstream.close();
		}
		catch (Exception e) 
		{
			// Without a stored image there is nothing to share.
			System.err.println(e.toString());
			return;
		}
		share.putExtra(Intent.EXTRA_STREAM, uri);        
		ctx.startActivity(Intent.createChooser(share, "Share Image"));
	}

	// =============
	// = Saving an ArrayList of Integers to sharedPreferences =
	// =============
	public static void saveIdList(String PrefName,Activity act, List<Integer> pinHits) {
     // Each id is followed by a comma, so [3, 7] becomes "3,7," and an empty list stores "".
     String list = "";
     for (Integer id : pinHits){
     	list = list + id + ",";
     }
     SharedPreferences prefs = act.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
     SharedPreferences.Editor editor = prefs.edit();
     editor.putString(PrefName, list);
     // apply updates the in-memory preferences at once and writes to disk later, so a loadIdList
     // call right after already sees the list.
     editor.apply();
     
	}

	// =============
	// = Builds a pin request for the given type and sends it to the server =
	// =============
	public static void sendPinRequest(ArrayList<Integer> pinHits, int pinType, Context ctx)
	{
		// Every request starts with five little-endian ints: the total length 4*n+20, the pin
		// type, a fixed value, 0 and the count n. The n ids follow. For 3 ids the first int is 32,
		// which is the size of the whole message in bytes.
		ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
		LittleEndianWriter lew = new LittleEndianWriter();

		SharedPreferences favorites = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = favorites.edit();

		// Only pinType 15, 26, 35, 45 and 55 build and send anything; any other value sends
		// nothing and leaves preferences unchanged.
		switch(pinType)
		{
			case 15:  
				lew.writeLittleEndianInt(boutStream, 4*(pinHits.size())+20);
				lew.writeLittleEndianInt(boutStream, 15);
				lew.writeLittleEndianInt(boutStream, 201207040);
				lew.writeLittleEndianInt(boutStream, 0);
				lew.writeLittleEndianInt(boutStream, pinHits.size());

				for(int i=0; i < pinHits.size(); i++ )
					lew.writeLittleEndianInt(boutStream, pinHits.get(i));

				// Each case stores the type that openMapDisplay later maps: 15 stores "1" (map
				// type 0), 26 stores "2" (1), 35 stores "3" (2), 45 stores "4" (2) and 55 stores
				// "20" (3). All five cases set isFavorites to false.
				edit.putString("typeOfPinSelected", Integer.toString(1));
				edit.putBoolean("isFavorites", false);
				edit.apply();

				new ServerRequestTask(ctx,boutStream,11,true).execute();
				break;

			case 26:
				lew.writeLittleEndianInt(boutStream, 4*(pinHits.size())+20);
				lew.writeLittleEndianInt(boutStream, 26);
				lew.writeLittleEndianInt(boutStream, 201207040);
				lew.writeLittleEndianInt(boutStream, 0);
				lew.writeLittleEndianInt(boutStream, pinHits.size());

				for(int i=0; i < pinHits.size(); i++ )
					lew.writeLittleEndianInt(boutStream, pinHits.get(i));

				edit.putString("typeOfPinSelected", Integer.toString(2));
				edit.putBoolean("isFavorites", false);
				edit.apply();

				new ServerRequestTask(ctx, boutStream, 21, true).execute();
				break;

			case 35:
				lew.writeLittleEndianInt(boutStream, 4*(pinHits.size())+20);
				lew.writeLittleEndianInt(boutStream, 35);
				lew.writeLittleEndianInt(boutStream, 201207040);
				lew.writeLittleEndianInt(boutStream, 0);
				lew.writeLittleEndianInt(boutStream, pinHits.size());

				for(int i=0; i < pinHits.size(); i++ )
					lew.writeLittleEndianInt(boutStream, pinHits.get(i));

				edit.putString("typeOfPinSelected", Integer.toString(3));
				edit.putBoolean("isFavorites", false);
				edit.apply();

				new ServerRequestTask(ctx,boutStream,31,true).execute();
				break;

			case 45:
				lew.writeLittleEndianInt(boutStream, 4*(pinHits.size())+20);
				lew.writeLittleEndianInt(boutStream, 45);
				lew.writeLittleEndianInt(boutStream, 201207040);
				lew.writeLittleEndianInt(boutStream, 0);
				lew.writeLittleEndianInt(boutStream, pinHits.size());

				for(int i=0; i < pinHits.size(); i++ )
					lew.writeLittleEndianInt(boutStream, pinHits.get(i));

				edit.putString("typeOfPinSelected", Integer.toString(4));
				edit.putBoolean("isFavorites", false);
				edit.apply();

				new ServerRequestTask(ctx,boutStream,41,true).execute();
				break;

			case 55:
				lew.writeLittleEndianInt(boutStream, 4*(pinHits.size())+20);
				lew.writeLittleEndianInt(boutStream, 55);
				lew.writeLittleEndianInt(boutStream, 201207040);
				lew.writeLittleEndianInt(boutStream, 0);
				lew.writeLittleEndianInt(boutStream, pinHits.size());

				for(int i=0; i < pinHits.size(); i++ )
					lew.writeLittleEndianInt(boutStream, pinHits.get(i));

				edit.putString("typeOfPinSelected", Integer.toString(20));
				edit.putBoolean("isFavorites", false);
				edit.apply();

				// Case 55 is the last one, so leaving the switch here needs no break.
				new ServerRequestTask(ctx,boutStream,51,true).execute();

		}
	}
/*****************************************************

  Establish Socket connection with Server for checking server response.
  Always connects to port 45678 with a 3 second timeout;
  serverPort is not used.

******************************************************/		 

	 public static boolean isServerReachable(String serverIp, int serverPort)
	    {
	        boolean reachable = false;
	        Socket s = new Socket();
	        try
	        {
	            // connect blocks the caller for up to 3000 ms, and Android rejects network calls
	            // on the main thread, so this must run off that thread.
	            s.connect(new InetSocketAddress(serverIp, 45678), 3 * 1000);
	            // A connect that returns without throwing leaves the socket connected, so this
	            // branch reports true.
	            if(s.isConnected())
	            {
	                reachable = true;
	            } else
	            {
	                reachable = false;
	            }
	            s.close();
	        } catch(IOException e)
	        {
	            reachable = false;
	            // A refused connection, an unresolved host or the timeout all land here and report
	            // false once the socket is closed.
	            try { s.close(); } catch (IOException ignored) { }
	        }
	        
	        return reachable;
	    }

	// =============
	// = Lists the cached pin images in the "img" folder =
	// =============
	public static ArrayList<ImageRecord> listCachedImages(Context ctx) {
		ArrayList<ImageRecord> cachedImages = new ArrayList<ImageRecord>();
		File path = ctx.getExternalFilesDir("img");
		// list returns null when the path is not a readable directory, and the check below turns
		// that into an empty result.
		String[] list = path.list();
                
        if (list!=null)
        {
            for (int n=0;n<list.length;n++) 
            {
                    // A name from getThumbnailFileName has 2+1+6+1+4+6 = 20 characters, as in
                    // "YS-000042-0003-s.jpg"; files of any other length are skipped.
                    if (list[n].length()==20) {
                    	ImageRecord ir = new ImageRecord();
                        ir.fileName = list[n];
                        // That example splits into "YS", "000042", "0003" and "s.jpg".
                        String xs[] = list[n].split("-");
                        // Reading xs[2] needs at least three parts; a name with fewer is added
                        // without them.
                        if (xs.length>=3)
                        {
                            // An unknown prefix leaves type at its default value, and the record
                            // is still added.
                            if (xs[0].equals("YB"))
                                ir.type = 13;
                            if (xs[0].equals("YS"))
                                ir.type = 12;

                            if (xs[0].equals("BB"))
                                ir.type = 24;
                            if (xs[0].equals("BS"))
                                ir.type = 23;

                            // The example gives itemId 42 and imageVersion 3. A non-numeric part
                            // throws NumberFormatException out of the method, and no list is
                            // returned.
                            ir.itemId = Integer.parseInt(xs[1]);
                            ir.imageVersion = Integer.parseInt(xs[2]);
                        }
                        cachedImages.add(ir);
                    }

            }

        }
		return cachedImages;

	}

}
