// Replacement for the Panoramio photo search (the service is gone): finds the photos of a local index inside given bounds.
package panoramio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import android.util.Log;

/**
 * Searches the photo index photos.txt in the folder named by the system property
 * "panoramio.dir" (default "stubs/panoramio", from the project root). Each line of the index is
 * "latitude longitude file"; lines starting with '#' are comments.
 */
public class PanoramioSearch
{
	private static final String TAG = "PanoramioSearch";

	/**
	 * The photos taken within the bounds, in index order, or null when there are none. The
	 * bounds are two longitudes and two latitudes, each pair in either order (the caller's
	 * extras x1, x2, y1, y2).
	 */
	public LinkedList<PanoramioPhoto> fetchPhotos(float longitude1, float longitude2, float latitude1, float latitude2)
	{
		float minLongitude = Math.min(longitude1, longitude2);
		float maxLongitude = Math.max(longitude1, longitude2);
		float minLatitude = Math.min(latitude1, latitude2);
		float maxLatitude = Math.max(latitude1, latitude2);

		File dir = new File(System.getProperty("panoramio.dir", "stubs/panoramio"));
		LinkedList<PanoramioPhoto> photos = new LinkedList<PanoramioPhoto>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(dir, "photos.txt")), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					String[] fields = line.split("\\s+");
					float latitude = Float.parseFloat(fields[0]);
					float longitude = Float.parseFloat(fields[1]);
					if (latitude >= minLatitude && latitude <= maxLatitude
							&& longitude >= minLongitude && longitude <= maxLongitude)
						photos.add(new PanoramioPhoto(new File(dir, fields[2])));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot read the photo index in " + dir.getAbsolutePath(), e);
			return null;
		}
		return photos.isEmpty() ? null : photos;
	}
}
