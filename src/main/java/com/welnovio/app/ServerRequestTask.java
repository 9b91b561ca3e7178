package com.welnovio.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Sends a request to the server on a separate thread and handles the response
 * according to the request type.
 */
public final class ServerRequestTask extends AsyncTask<Void, Integer, Void> {
	private Context context;
	private Socket socket = null;
	private DataOutputStream os = null;
	private DataInputStream is = null;
	private ByteArrayOutputStream buffer;

	ProgressDialog progressDialog;
	private int type;
	private byte[] Data = null;
	private int pos; // the mirror/server position

	volatile boolean running = true; // boolean to check if the cancel button is pressed

	private int sessionId = 0;

	private boolean Silently = false; // a way to make the connection silently so no progress dialog is shown

	private String errorMessapge = null; // we catch the errors from servers to show a message dialog with error as information

	private String fileName;

	/**
	 * Constructor.
	 * @param context The context used for the dialog, the files and starting activities.
	 * @param buffer   The request to send to the server.
	 * @param Type   The report type field.
	 */
	public ServerRequestTask(Context context, ByteArrayOutputStream buffer, int Type) {
		this.context = context;
		this.buffer = buffer;
		this.type = Type;
	}

	/**
	 * In case of passing also a boolean - the server will act silently , no progress showing
	 * @param context The application context
	 * @param buffer The request to send to the server.
	 * @param type The report type field.
	 * @param Silently a boolean to prevent the showing of process bar
	 */
	public ServerRequestTask(Context context, ByteArrayOutputStream buffer, int type, boolean Silently) {
		this.context = context;
		this.buffer = buffer;
		this.type = type;
		this.Silently = Silently;
	}

	/**
	 * Rotate an image by 90 degrees.
	 * @param bmp The Bitmap that we want to rotate
	 * @param orientation unused, the bitmap is always rotated by 90 degrees
	 * @return Bitmap A rotated bitmap
	 */
	private static Bitmap rotateBitmap(Bitmap bmp, int orientation) {
		if (bmp != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(90, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
			try {
				Bitmap bmRotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				if (bmp != bmRotated) {
					bmp.recycle();
					bmp = bmRotated;
				}
				return bmp;
			} catch (OutOfMemoryError ex) {
				throw ex;
			}
		} else return bmp;
	}

	/**
	 * Reads exactly the given number of bytes from the stream, growing the buffer as data arrives.
	 * @param in the stream to read from
	 * @param length the number of bytes announced by the server
	 * @return the bytes read
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		if (length < 0) throw new IOException("Invalid packet length: " + length);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Method that sends a request to the server in a certain type and it executes in a different thread than the GUI thread
	 */
	private Void communicateWithServer() {
		int retryIt = 0; // iterator for retries if a certain server was busy
		GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // get current connectivity manager

		boolean isConnected = false; // check if a network connection is available at the time of the connection

		if (cm.getActiveNetworkInfo() != null) if(
				(cm.getActiveNetworkInfo().isAvailable() ==true && cm.getActiveNetworkInfo().isConnected() == true) ) isConnected = true;
		// if he have internet connection we try to connect

		if (isConnected == true) {
			// retry up to 5 times, switching between the two servers
			while (retryIt < 5) {
				try {
					String Host; // the host of the server that is currently tried

					if (retryIt == 0) { // We always read first time from memory the servers current position
						Host = ServerConfig.SERVER_HOSTS[pos];
					} else { //in the most cases this should not be the case
						// Switch server position for connecting to the second server
						pos = 1 - pos;
						Host = ServerConfig.SERVER_HOSTS[pos];
					}
					retryIt++; // increase the number of retries
					// Try to connect to the server and throw an exception if
					// something goes wrong like if the location of the server is not found etc

					if (PinUtils.isServerReachable(Host, 45678)) {
						errorMessapge = null;
						socket = new Socket(InetAddress.getByName(Host), 45678);

						os = new DataOutputStream(socket.getOutputStream());
						is = new DataInputStream(socket.getInputStream());
						os.write(buffer.toByteArray()); // we write the buffer to server stream

						// switch the type of request and prepare the data to be received from server in correct format
						switch (type) {
							case 11:
							case 14:
							case 21:
							case 25:
							case 31:
							case 34:
							case 41:
							case 51:
							case 54:
							case 61:
							case 101: // for enquiries in the library side
								int iPacketSize = Integer.reverseBytes(is.readInt()); // read the total packet size

								int status = Integer.reverseBytes(is.readInt());  // read the server response

								if (checkResponseCode(status)) {
									Data = readBytes(is, iPacketSize - 8); //read data from server and save it in response
								}
								retryIt = 5; // switch off the cycle because response was read
								globalVariables.setServerIndex(pos);
								break;

							case 12: // request from server for Yacht images thumbnails
							case 23:
							case 42:
								int iTotalPacketSize = Integer.reverseBytes(is.readInt());

								int imagesStatus = Integer.reverseBytes(is.readInt());

								if (checkResponseCode(imagesStatus)) { // if the response code it`s ok we proceed reading from the server
									int iTotalEntries = Integer.reverseBytes(is.readInt()); // get the total number of entries read in file

									for (int iEntry = 0; iEntry < iTotalEntries && running; iEntry++) // for every entry check if we are not canceling
									{
										ImageRecord imageRecord = new ImageRecord(); // create a new image record object

										int itemId = Integer.reverseBytes(is.readInt()); // the id of the item

										int imageVersion = Integer.reverseBytes(is.readInt()); // the version of its image

										int iPackItemLength = Integer.reverseBytes(is.readInt()); // packet actual length

										Data = readBytes(is, iPackItemLength); // read from data the current entry, fully

										// sea taxi images are recorded with the boat images type
										if (imagesStatus == 42) imagesStatus = 23;

										// get the file name for the current item
										fileName = PinUtils.getThumbnailFileName(itemId, imageVersion, imagesStatus);

										// save the image to file

										// An image that could not be written is not recorded, so it is asked
										// for again next time.
										FileOutputStream fos = null;
										try {
											File f = new File(context.getExternalFilesDir("img").getPath() + File.separator + fileName);
											fos = new FileOutputStream(f);
											fos.write(Data);
											fos.flush();

										} catch (FileNotFoundException e) {
											e.printStackTrace();
											continue;
										} catch (IOException e) {
											e.printStackTrace();
											continue;
										} finally {
											if (fos != null) try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
										}
										imageRecord.fileName = fileName;
										imageRecord.itemId = itemId;
										imageRecord.type = imagesStatus;
										imageRecord.imageVersion = imageVersion;

										globalVariables.addSavedItem(imageRecord); //add it to the image recorder
										if (!Silently) // if the progress is not silent - show the progress going forward
											publishProgress((int) ((iEntry / (float) iTotalEntries) * 100));
									}
								}
								retryIt = 5;  // set the number of retry iterations to 5 => switch off
								globalVariables.setServerIndex(pos); // set final position of server
								break;

							//single image request
							case 13:
							case 24:
							case 43:
								ImageRecord imageRecord = new ImageRecord();
								int iPacketSizeBoatSIngle = Integer.reverseBytes(is.readInt()); //size for the packet

								int imageStatus = Integer.reverseBytes(is.readInt()); //Read response from server

								if (checkResponseCode(imageStatus)) {
									int itemId = Integer.reverseBytes(is.readInt()); // the id of the item
									int imageVersion = Integer.reverseBytes(is.readInt()); // the version of its image

									if (imageVersion != -1) {
										int iPackItemLength = Integer.reverseBytes(is.readInt()); // read from data the current entry

										Data = readBytes(is, iPackItemLength); // read the current entry

										fileName = PinUtils.getThumbnailFileName(itemId, imageVersion, imageStatus);
										try {
											// open the file for writing
											File f = new File(context.getExternalFilesDir("img").getPath() + File.separator + fileName);
											FileOutputStream fos = new FileOutputStream(f);

											// convert the Data byte array into a bitmap
											BitmapFactory.Options options = new BitmapFactory.Options();
											options.inJustDecodeBounds = false;
											options.inPurgeable = true; // we want to have the bitmap purgeable across all the app
											options.inInputShareable = true;
											Bitmap dBmp = BitmapFactory.decodeByteArray(Data, 0, Data.length, options);
											rotateBitmap(dBmp, 90).compress(Bitmap.CompressFormat.JPEG, 100, fos);
											dBmp.recycle();
											fos.flush();
											fos.close();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										imageRecord.fileName = fileName;
										imageRecord.itemId = itemId;
										imageRecord.type = imageStatus;
										imageRecord.imageVersion = imageVersion;
										globalVariables.addSavedItem(imageRecord); //add it to the image recorder

									} else {
										fileName = null;
									}
								}
								retryIt = 5; // just to set here again the flag retry to 5 => while will now stop
								globalVariables.setServerIndex(pos); // set the current server position in the globel variable

								break;
						}

					} // if the server is reachable
					else {
						errorMessapge = "Can't Connect to Server," +
								"we apologize for the inconvenience. Please Try Again Later";
					}
				} catch (UnknownHostException ex) {
					ex.printStackTrace();
					errorMessapge = ex.getMessage();

				} catch (IOException ex) {
					ex.printStackTrace();
					errorMessapge = ex.getMessage();
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException ex) {
							ex.printStackTrace();
							errorMessapge = ex.getMessage();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException ex) {
							ex.printStackTrace();
							errorMessapge = ex.getMessage();
						}
					}
				}
			} // while
		} else {
			errorMessapge = context.getResources().getString(R.string.no_connection);
		}
		return null;
	}

	/**
	 * Method that will create the parts of the request for the sea taxi images
	 * and start the images request
	 * @param seaTaxis ArrayList that contains the IDs of the boats for which we want the images
	 * @return always null
	 */
	private ArrayList<Anchorage> requestSeaTaxiImages(ArrayList<Anchorage> seaTaxis) {
		LittleEndianWriter leos = new LittleEndianWriter();
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		leos.writeLittleEndianInt(os, 20 + (seaTaxis.size() << 2));
		leos.writeLittleEndianInt(os, 42);
		leos.writeLittleEndianInt(os, 201207040);
		leos.writeLittleEndianInt(os, sessionId);
		leos.writeLittleEndianInt(os, seaTaxis.size());

		for (int i = 0; i < seaTaxis.size(); i++) {
			leos.writeLittleEndianInt(os, seaTaxis.get(i).id);
		}

		if (!Silently) {
			this.progressDialog.dismiss();
			new ServerRequestTask(context, os, 42).execute();
		} else {
			new ServerRequestTask(context, os, 42, Silently).execute();
		}
		return null;
	}

	/**
	 * Method that is storing the data in a file for the currently retrieved type of request
	 * to serve later on if saved for later use
	 */
	private void saveResponseToFile(String strFileName) {
		try {
			final FileOutputStream fos = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
			fos.write(Data);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the server response code and sets the error message if the version or the database is not supported
	 * @param status the value that is read from the server response added at the start of the server communication for compatibility check
	 * @return a boolean, true if the version is OK, false if not
	 */
	private boolean checkResponseCode(int status) {
		boolean Result = true;
		if (status == 5) {
			errorMessapge = "version";
			Result = false;
		} //if version is not matching
		else if (status == 8) {
			errorMessapge = "dataBase";
			Result = false;
		}
		return Result;
	}

	//method used to send user to the image viewer to show the image in full
	private void openImageViewer()
	{
		Bundle b = new Bundle();
		if (fileName != null) {
			b.putString("fileName", context.getExternalFilesDir("img").getPath() + File.separator + fileName);
		} else b.putString("fileName", null);

		Intent i = new Intent(context, DisplayBigImages.class);
		i.putExtras(b);
		progressDialog.dismiss(); //dismiss the dialog
		context.startActivity(i);  //send intent to start the image viewer
	}

	//Method used to open the boat list
	private void openBoatList() {
		Intent intent = new Intent(context, BoatList.class);
		progressDialog.dismiss();
		context.startActivity(intent);
	}

	//Method used to start another thread to download the boat images

	private void requestBoatImages(ArrayList<BoatEntry> boatList) {
		LittleEndianWriter leos = new LittleEndianWriter();
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		leos.writeLittleEndianInt(os, 20 + (boatList.size() << 2));
		leos.writeLittleEndianInt(os, 23);
		leos.writeLittleEndianInt(os, 201207040);
		leos.writeLittleEndianInt(os, sessionId);
		leos.writeLittleEndianInt(os, boatList.size());
		for (int i = 0; i < boatList.size(); i++) {
			leos.writeLittleEndianInt(os, boatList.get(i).id);
		}

		if (!Silently) // if the transaction is not Silent - it will show a progress dialog and update it from the ServerRequestTask if the connection is not in Silent
		{
			this.progressDialog.dismiss();
			new ServerRequestTask(context, os, 23).execute();
		} else new ServerRequestTask(context, os, 23, Silently).execute();
	}

	//Request the images for the parsed yacht list from the server

	private void requestYachtImages(ArrayList<Lighthouse> yachts) {
		LittleEndianWriter leos = new LittleEndianWriter();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		//initializations for the request
		leos.writeLittleEndianInt(os, 20 + (yachts.size() << 2));
		leos.writeLittleEndianInt(os, 12);
		leos.writeLittleEndianInt(os, 201207040);
		leos.writeLittleEndianInt(os, sessionId);
		leos.writeLittleEndianInt(os, yachts.size());

		for (int i = 0; i < yachts.size(); i++) {
			leos.writeLittleEndianInt(os, yachts.get(i).id);
		}

		if (!Silently) // if the transaction is not Silent - it will show a progress dialog and update it from the ServerRequestTask if the connection is not in Silent
		{
			this.progressDialog.dismiss();
			new ServerRequestTask(context, os, 12).execute();
		} else
			new ServerRequestTask(context, os, 12, Silently).execute();
	}

	private ArrayList<Lighthouse> filterYachtsWithoutImages(ArrayList<Lighthouse> yachts) {
		GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();

		//we check all the thumbnail images file to filter the remaining list

		ArrayList<ImageRecord> thumbnailRecords = globalVariables.getSavedItems(); // get the records of the saved images
		int index = yachts.size() - 1;
		while (index >= 0) {
			int id = yachts.get(index).id;
			for (int i = 0; i < thumbnailRecords.size(); i++) {
				if (thumbnailRecords.get(i).type == 12 && thumbnailRecords.get(i).itemId == id) {
					yachts.remove(index);
					break;
				}
			}
			index--;
		}
		return yachts;
	}

	//Method used to start the list view to show the results for yachts
	private void openYachtList() {
		//Now we can display the results
		Bundle b = new Bundle();
		b.putByteArray("yachtData", Data);
		Intent i = new Intent(context, BoatList.class);
		i.putExtras(b);
		progressDialog.dismiss();
		context.startActivity(i);
	}

	//Method used to filter the sea Taxis for which we need images
	private ArrayList<Anchorage> filterSeaTaxis(ArrayList<Anchorage> seaTaxis) {
		GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();

		ArrayList<ImageRecord> thumbnailRecords = globalVariables.getSavedItems(); // get the records of the saved images
		ItemRecord boatData[] = (ItemRecord[]) globalVariables.getProgramData()[6];

		int index = seaTaxis.size() - 1;
		while (index >= 0) {
			int id = boatData[seaTaxis.get(index).boatIndex].id;
			seaTaxis.get(index).id = id;
			for (int i = 0; i < thumbnailRecords.size(); i++) {
				if (thumbnailRecords.get(i).type == 23 && thumbnailRecords.get(i).itemId == id) {
					seaTaxis.remove(index);
					break;
				}
			}
			index--;
		}
		return seaTaxis;
	}

	//Method used to start the list view to show the results for boats
	private void openBoatListData() {
		//Now we can display the results
		Bundle b = new Bundle();
		b.putByteArray("boatData", Data);
		Intent i = new Intent(context, BoatList.class);
		i.putExtras(b);
		progressDialog.dismiss();
		context.startActivity(i);
	}

	//Method used to filter the boats for which we need images
	private ArrayList<BoatEntry> filterBoats(ArrayList<BoatEntry> boats) {
		GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();

		ArrayList<ImageRecord> thumbnailRecords = globalVariables.getSavedItems(); // get the records of the saved images
		int index = boats.size() - 1;
		while (index >= 0) {
			int id = boats.get(index).id;
			for (int i = 0; i < thumbnailRecords.size(); i++) {
				if (thumbnailRecords.get(i).type == 23 && thumbnailRecords.get(i).itemId == id) {
					boats.remove(index);
					break;
				}
			}
			index--;
		}
		return boats;
	}

	//this it`s the calling method where we are doing the task in the background
	@Override
	protected final Void doInBackground(Void... voids) {
		return communicateWithServer();
	}

	/**
	 * Execute when the request is canceled.
	 */
	@Override
	protected final void onCancelled() {
		running = false;  //set the running flag to false which will stop the image download loop
	}

	/**
	 * Execute when the request is ended.
	 */
	@Override
	protected final void onPostExecute(Void result) {

		if (errorMessapge != null || !running) {

			if (errorMessapge.contains("version"))
				Toast.makeText(context, context.getResources().getString(R.string.VersionUnsuported), Toast.LENGTH_LONG).show();
			else if (errorMessapge.contains("dataBase")) {
				Toast.makeText(context, context.getResources().getString(R.string.DatabaseUnsuported), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(context, Intro_Start_Page.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			} else
				Toast.makeText(context, errorMessapge, Toast.LENGTH_LONG).show();

			if (!Silently)
				progressDialog.dismiss();

		} else if (running) {
			ChartFileParser fileParser = new ChartFileParser();
			//Save data to file and parse here before continuing
			switch (type) {
				//Request for parsed yacht list from server, then request the missing images
				case 11: {
					saveResponseToFile("yachtData.dat");
					//Parse the file to get all the yachts
					ArrayList<Lighthouse> Yachts = filterYachtsWithoutImages(fileParser.parseLighthouses(Data));
					if (Yachts.size() == 0) {
						openYachtList();
					} else {
						requestYachtImages(Yachts);
					}
					break;
				}
				case 12:
					openYachtList();
					break;
				case 13:
					openImageViewer();
					break;
				case 21: {
					saveResponseToFile("boatData.dat");
					//Parse the response
					ArrayList<BoatEntry> boatList = fileParser.parseBoatEntries(Data);
					boatList = filterBoats(boatList);
					if (boatList.size() == 0) {
						openBoatListData();
					} else requestBoatImages(boatList);
					break;
				}
				case 23:
					openBoatListData();
					break;
				case 24:
					openImageViewer();
					break;
				case 41: {
					saveResponseToFile("SeaTaxiData.dat");
					//Parse the response
					ArrayList<Anchorage> seaTaxis = fileParser.parseAnchorages(Data);

					seaTaxis = filterSeaTaxis(seaTaxis);
					if (seaTaxis.size() == 0) {
						openBoatList();
					} else requestSeaTaxiImages(seaTaxis);
					break;
				}
				case 42:
					openBoatList();
					break;
				case 43:
					openImageViewer();
					break;
				case 31: {
					saveResponseToFile("LandTaxiData.dat");
					Intent i = new Intent(context, BoatList.class);
					progressDialog.dismiss();
					context.startActivity(i);
					break;
				}
				case 14:
				case 25:
				case 34:
				case 54: {
					saveResponseToFile("Details.dat");
					String sDetails = new ChartFileParser().readLengthPrefixedString(Data);
					if (sDetails.length() < 2) {
						Toast.makeText(context, "Details not available for selected", Toast.LENGTH_SHORT).show();
						break;
					}
					Bundle b = new Bundle();
					b.putString("details", sDetails);

					Intent i = new Intent(context, DetailsDisplay.class);
					i.putExtras(b);
					progressDialog.dismiss(); //dismiss the dialog
					context.startActivity(i);  //send intent to start details activity
					break;
				}
				case 51: {
					saveResponseToFile("PoiData.dat");
					Intent i = new Intent(context, BoatList.class);
					progressDialog.dismiss();
					context.startActivity(i);
					break;
				}
				case 61: {
					ChartFileParser cfp = new ChartFileParser();
					GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();
					globalVariables.setWeatherStations(cfp.parseCharts(Data));
					globalVariables.setTimestamp(System.currentTimeMillis());

					((MapDisplay) context).refreshWeather();

					progressDialog.dismiss();
					break;
				}
				case 101: {
					//response returned, if is equal to 0 => send alert OK, if other, we try to send again
					ByteBuffer buffer = ByteBuffer.wrap(Data);
					buffer.order(ByteOrder.LITTLE_ENDIAN);

					int responseCode = buffer.getInt();

					if (responseCode == 0) { //if response is equal to 0 => Toast Enquiry Send or Success
						Toast.makeText(context, "Enquiry sent, OK", Toast.LENGTH_LONG).show();
						// Return to the boat list, closing the activities above it
						Intent intent = new Intent(context, BoatList.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						progressDialog.dismiss();
						context.startActivity(intent);
					} else {
						progressDialog.dismiss();
						Toast.makeText(context, "Enquiry send failed, try again", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
			if (progressDialog.isShowing() && !Silently) {
				progressDialog.dismiss();
			}
		}
	}


	/**
	 * Execute when preparing to start a request.
	 */
	@Override
	protected final void onPreExecute() {
		GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();

		sessionId = globalVariables.getDataStatus();
		pos = globalVariables.getServerIndex(); // get the server current position

		progressDialog = new ProgressDialog(context);

		progressDialog.setCancelable(false); // set the dialog to not cancelable ( with back button)

		//setting the messages and styles for the progress dialog for each request type
		switch (type) {
			case 11:
				progressDialog.setMessage("Loading Yacht Data..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 12:
				progressDialog.setMessage("Loading Yacht Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.setMax(100);
				break;
			case 13:
				progressDialog.setMessage("Loading Yacht Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 14:
				progressDialog.setMessage("Loading Yacht Details..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 21:
				progressDialog.setMessage("Loading Boat Data..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 23:
				progressDialog.setMessage("Loading Boat Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.setMax(100);
				break;
			case 24:
				progressDialog.setMessage("Loading Boat Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 25:
				progressDialog.setMessage("Loading Boat Details..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 31:
				progressDialog.setMessage("Loading Taxi Land Data..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 32:
				progressDialog.setMessage("Loading Sea Taxi Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.setMax(100);
				break;
			case 34:
				progressDialog.setMessage("Loading Taxi Details..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 41:
				progressDialog.setMessage("Loading Taxi Boat Data..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 42:
				progressDialog.setMessage("Loading Sea Taxi Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.setMax(100);
				break;
			case 43:
				progressDialog.setMessage("Loading Taxi Images..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 44:
				progressDialog.setMessage("Loading Taxi Details..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 51:
				progressDialog.setMessage("Loading Poi Data..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 54:
				progressDialog.setMessage("Loading Poi Details..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 61:
				progressDialog.setMessage("Refreshing weather data..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 101:
				progressDialog.setMessage("Sending Enquiry..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		}

		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// make a call to onCancelled method and cancel the request
				progressDialog.dismiss();
				ServerRequestTask.this.cancel(true);
				running = false; //set the running flag to false which will stop the image download loop
			}
		});

		//if the request is not Silent we show the progress dialog
		if (!Silently) {
			progressDialog.show();
		}
	}

	/**
	 * Executed on each progress update.
	 */
	@Override
	protected final void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (!Silently) {
			progressDialog.setProgress(values[0]); // set the progress dialog value and update
		}
	}
}
