// Replacement for the Panoramio photo record (the service is gone): a found photo's image file in the local photo index.
package panoramio;

import java.io.File;

/**
 * One photo that {@link PanoramioSearch} found: its image file.
 */
public class PanoramioPhoto
{
	private final File image;

	PanoramioPhoto(File image)
	{
		this.image = image;
	}

	/**
	 * The image as a file:// URI, which the image loader reads without network.
	 */
	public String getPhotoUrl()
	{
		return "file://" + image.getAbsolutePath();
	}
}
