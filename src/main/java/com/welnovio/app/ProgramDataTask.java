/*
 * Fetches the program data from a server over a raw socket. doInBackground makes up to five tries,
 * alternating servers, sends a four-int little-endian request and reads a length-prefixed reply
 * into the start page's bytes field. error_message carries any failure to onPostExecute. On
 * success, onPostExecute loads the bytes into GlobalVariables, saves them to programData.dat,
 * records the time and starts DrawerNavigationTask; on failure it shows the message and closes the
 * start page.
 */
package com.welnovio.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Random;

/*
 * The async task that fetches data from the server.
 */
final class ProgramDataTask extends AsyncTask {
	/**
	 * Set by fetchData on the background thread and read in onPostExecute, where null means the
	 * fetch succeeded.
	 */
	private String error_message = null;
	private Intro_Start_Page introStartPage = null;

	ProgramDataTask(Intro_Start_Page introStartPage) {
		this.introStartPage = introStartPage;
	}
	
	@Override
	protected final void onPreExecute()
	{

	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return fetchData();
	}

	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
		// A cancelled fetch ends the start page instead of leaving it waiting.
		this.introStartPage.finish();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		if (error_message != null)
		{
			Toast.makeText(introStartPage, error_message,Toast.LENGTH_LONG).show();
			introStartPage.finish();
		}
		else
		{
			GlobalVariables globalVars = (GlobalVariables) introStartPage.getApplicationContext();
			// Loaded before DrawerNavigationTask starts, because its onPreExecute reads the arrays
			// back from this program data.
			globalVars.loadProgramData(introStartPage.bytes);

			FileOutputStream f = null;
			try {
				// MODE_PRIVATE replaces any earlier copy of the file; a failed write is only
				// logged and the chain still goes on.
				f = introStartPage.openFileOutput("programData.dat", Context.MODE_PRIVATE);
				f.write(introStartPage.bytes);
				f.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The file is closed whether or not the write worked.
				if (f != null) try { f.close(); } catch (IOException e) { e.printStackTrace(); }
			}

			Intro_Start_Page.saveTimeOfDataAcquired(introStartPage);

			/* 
			 * We got the data, so start the drawerNavigationTask to remove stale data
			 * from the cache, and start the appropriate activity.
			 */
			DrawerNavigationTask drawerNavigationTask = new DrawerNavigationTask(introStartPage);
			drawerNavigationTask.execute();
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] values) 
	{
		super.onProgressUpdate((String[])values);
	}

	//Reads the given number of bytes, growing the buffer only as data arrives
	private static byte[] readPayload(DataInputStream in, int length) throws IOException {
		// The buffer starts at no more than 8192 bytes, so a large length sent by the server costs
		// memory only as bytes actually arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop repeats until all are in; for
			// length 20000 and full reads that is 8192, 8192, then 3616, and a length of 0 or less
			// returns an empty array.
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			// A stream that ends before the declared length fails the read instead of returning a
			// short payload.
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private Void fetchData() {

		int server_index = 0;
		boolean good_signal = false;
		GlobalVariables globalVars = (GlobalVariables) introStartPage.getApplicationContext();

		//Get a random server index in the range from 0 to serverCount - 1
		Random generator = new Random();
		server_index = generator.nextInt(ServerConfig.serverCount);           

		ConnectivityManager cm = (ConnectivityManager) introStartPage.getSystemService(Context.CONNECTIVITY_SERVICE);
		good_signal = (cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();

		if (good_signal) 
		{
			for (int i = 0; i < 5; i++) {
				// Flips the index before each try, so a random start of 0 tries server 1, 0, 1, 0,
				// 1.
				server_index = 1 - server_index;
				try {
					// When this check fails, the else branch records a message and the loop moves
					// on to the other server.
					if (PinUtils.isServerReachable(ServerConfig.SERVER_HOSTS[server_index], 45678)) {
						error_message = null;
						introStartPage.socket = new Socket(InetAddress.getByName(ServerConfig.SERVER_HOSTS[server_index]), 45678);
						introStartPage.outputStream = new DataOutputStream(introStartPage.socket.getOutputStream());
						introStartPage.inputStream = new DataInputStream(introStartPage.socket.getInputStream());

						// DataOutputStream writes big-endian, so reversing each int sends it
						// little-endian; the reply ints are reversed back the same way.
						introStartPage.outputStream.writeInt(Integer.reverseBytes(16));
						introStartPage.outputStream.writeInt(Integer.reverseBytes(1));
						introStartPage.outputStream.writeInt(Integer.reverseBytes(201207040));
						// The fourth header int is the session, 0 before any data, as ServerSyncTask
						// sends.
						introStartPage.outputStream.writeInt(Integer.reverseBytes(Intro_Start_Page.initialSessionId(introStartPage)));

						// The reply length counts its own 8-byte header, so 108 means 100 payload
						// bytes.
						int bytesReceived = Integer.reverseBytes(introStartPage.inputStream.readInt());
						int errorCode = Integer.reverseBytes(introStartPage.inputStream.readInt());
						//No further attempts once the server has answered
						i = 5;

						globalVars.setServerIndex(server_index);

						// A failed version check ends the loop with the localized
						// unsupported-version message, and no payload is read.
						if (Intro_Start_Page.isVersionSupported(introStartPage, errorCode)) {
							if (bytesReceived < 8) {
								// An IOException after the server has answered, such as this one,
								// still ends the loop, because i is already 5.
								throw new IOException("Invalid response length: " + bytesReceived);
							}

							//Fully read the incoming data.
							introStartPage.bytes = readPayload(introStartPage.inputStream, bytesReceived - 8);

							break;
						} else {
							error_message = introStartPage.getResources().getString(R.string.VersionUnsuported);
							break;
						}
					}
					else {
						error_message = "Can't Connect to Server,we apologize for the inconvenience. Please Try Again Later";
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					error_message = e.getMessage();
				} catch (IOException e) {
					e.printStackTrace();
					error_message = e.getMessage();
				} finally {
					// Runs after every try, whether it worked or not; the socket and streams are
					// fields of the start page, so the last ones opened are closed here.
					if (introStartPage.socket != null) {
						try {
							introStartPage.socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (introStartPage.outputStream != null) {
						try {
							introStartPage.outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
							error_message = e.getMessage();
						}
					}
					if (introStartPage.inputStream != null) {
						try {
							introStartPage.inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
							error_message = e.getMessage();
						}
					}
				}
			}
		} 
		else {
			// Without an active connected network, no server is tried.
			error_message = introStartPage.getResources().getString(R.string.no_connection);
		}
		return null;
	}
}
