package com.welnovio.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;

/*
 * This class runs an asynchronous task which fetches the program data from the server.
 * The received data is loaded, written back to disk and the stale multimedia files are deleted.
 */

public final class ServerSyncTask extends AsyncTask {
	private TrackSegment[] yachtSearchEntries = null;
	private ItemRecord[] boats = null;
	private Object[] data = null;
	private byte[] bytes = null;
	private Socket socket = null;
	private DataOutputStream outputStream = null;
	private DataInputStream inputStream = null;
	private int retries = 0;
	private String error_message = null;
	private Context c = null;

	public ServerSyncTask(Context mContext) {
		c  = mContext;
	}

	@Override
	protected final void onPreExecute()
	{
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchData();
	}
	
	private Void fetchData() {
		int server_index = 0;
		boolean good_signal = false;
		GlobalVariables globalVars = (GlobalVariables) c.getApplicationContext();
		
		//Get a random server index in the range from 0 to serverCount - 1
		Random generator = new Random();
		server_index = generator.nextInt(ServerConfig.serverCount);      

		/*
		 * First, check the connectivity. If not connected to the Internet, the activity should finish() -> Show error message. 
		 * If there is a connection, fetch the data.         
		 */
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Activity.CONNECTIVITY_SERVICE);
		good_signal = (cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
  
		if (good_signal) 
		{
			retries = 0;

			while(retries < 5) {
				retries += 1;
				// Alternates between the two hosts on each attempt: starting at 0 the attempts go
				// 1, 0, 1, 0, 1.
				server_index = 1 - server_index;

				try {
					if (PinUtils.isServerReachable(ServerConfig.SERVER_HOSTS[server_index], 45678)) {
						error_message = null;
						socket = new Socket(InetAddress.getByName(ServerConfig.SERVER_HOSTS[server_index]), 45678);
						outputStream = new DataOutputStream(socket.getOutputStream());
						inputStream = new DataInputStream(socket.getInputStream());

						// Every header int is sent little-endian through reverseBytes, since
						// DataOutputStream writes big-endian. The first value is 16, the size of
						// this four-int request in bytes.
						outputStream.writeInt(Integer.reverseBytes(16));
						outputStream.writeInt(Integer.reverseBytes(1));
						outputStream.writeInt(Integer.reverseBytes(201207040));
						outputStream.writeInt(Integer.reverseBytes(0));

						// The reply length includes its own 8-byte header of two ints, so the
						// payload is bytesReceived - 8 bytes long.
						int bytesReceived = Integer.reverseBytes(inputStream.readInt());
						int errorCode = Integer.reverseBytes(inputStream.readInt());
						//No further attempts once the server has answered
						retries = 5;
						globalVars.setServerIndex(server_index);

						//Error code 5: the protocol version isn't supported. The activity finishes and shows a toast.
						if (errorCode == 5) {
							error_message = c.getResources().getString(R.string.VersionUnsuported);
							retries = 5;
							// With retries at 5, continue leaves the loop, so nothing is read or
							// saved and onPostExecute shows the message.
							continue;
						}

						// A length under 8 would give a negative payload size.
						if (bytesReceived < 8) {
							throw new IOException("Invalid response length: " + bytesReceived);
						}
						bytes = readPayload(inputStream, bytesReceived - 8);

						// The data is loaded into memory before it is written, so a failed write
						// only loses the disk copy and the sync still counts as done.
						globalVars.loadProgramData(bytes);

						FileOutputStream f = null;
						try {
							f = c.openFileOutput("programData.dat", Context.MODE_PRIVATE);
							f.write(bytes);
							f.flush();
						} 
						catch (FileNotFoundException e) {
							e.printStackTrace();
						} 
						catch (IOException e) {
							e.printStackTrace();
						}
						finally {
							// The file is closed whether or not the write worked.
							if (f != null) try { f.close(); } catch (IOException e) { e.printStackTrace(); }
						}

						long timeAcquired = System.currentTimeMillis();

						//Update our shared preferences
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(c);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putLong("timeOfDataAcquired", timeAcquired);
						prefsEditor.apply();

						data = new Object[]{yachtSearchEntries, boats};
						// The array assigned on the line above is replaced at once; segments and
						// records are read from indices 4 and 6 of the program data.
						data = globalVars.getProgramData();
						yachtSearchEntries = (TrackSegment[])data[4];
						boats = (ItemRecord[])data[6];

						// Runs on the background thread, so deleting files does not block the UI.
						removeStaleEntries(yachtSearchEntries, boats);
						retries = 5;
					}
					else {
						error_message = "Can't Connect to Server,we apologize for the inconvenience. Please Try Again Later";
					}
				} catch (UnknownHostException e) {
					error_message = e.getMessage();

					e.printStackTrace();
				} catch (IOException e) {
					error_message = e.getMessage();
					e.printStackTrace();
				} finally{
					if(socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
							error_message = e.getMessage();
						}
					}
					if(inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
							error_message = e.getMessage();
						}
					}
				}
			}
		} 
		else {
			error_message = c.getResources().getString(R.string.no_connection);
		}

		return null;
	}

	//Reads the given number of bytes, growing the buffer only as data arrives
	private static byte[] readPayload(DataInputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/*
	 * A method that deletes the stale multimedia files.
	 * It removes the record from the files records array in the GlobalVariables, and calls delete() on those files.
	 */
	private void deleteStaleFiles(int type, int id, int version) {
		GlobalVariables globalVars = (GlobalVariables) c.getApplicationContext();
		ArrayList<ImageRecord> files = globalVars.getSavedItems();
		String path = "";

		// Walks backwards so that removeSavedItem(i) does not shift the entries still to be
		// visited.
		for (int i=files.size()-1; i>=0; i--) {
			if (files.get(i).type == type) {
				if((files.get(i).itemId == id) && (files.get(i).imageVersion != version)) {
					path=c.getExternalFilesDir("img").getPath() + File.separator;

					path+=files.get(i).fileName;
					File toDelete = new File(path);
					toDelete.delete();
					globalVars.removeSavedItem(i);
				}
			}
		}
	}

	//Deletes the stale multimedia files of the received segments and records
	private void removeStaleEntries(TrackSegment[] yachtSearchEntries, ItemRecord[] boats) {
		// Types 12 and 13 pair with the first and second image version of a yacht, types 24 and
		// 23 with the second and first of a boat.
		for(int i=0;i<yachtSearchEntries.length;i++){
			deleteStaleFiles(12,
					yachtSearchEntries[i].id, yachtSearchEntries[i].firstImageVersion);
			deleteStaleFiles(13,
					yachtSearchEntries[i].id, yachtSearchEntries[i].secondImageVersion);
		}
		for(int i=0;i<boats.length;i++){
			deleteStaleFiles(24,
					boats[i].id, boats[i].secondImageVersion);
			deleteStaleFiles(23,
					boats[i].id, boats[i].firstImageVersion);
		}
	}
	@Override
	protected final void onPostExecute(Object result) {
		if(error_message != null){
			Toast.makeText(c, error_message, Toast.LENGTH_LONG).show();
			((Activity) c).finish();
		}
	}
}
