package com.welnovio.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of bitmaps by key. Each entry is a PNG file in the cache folder named by the MD5 of
 * its key; once the entries pass the size limit, the least recently used ones are deleted. A cache
 * opened with another version than the one its folder was written with starts empty.
 */
public final class DiskCache
{
	private static final String VERSION_FILE = "diskcache.version";
	private static final String SUFFIX = ".dc.png";

	private final File directory;
	private final long maxSize;

	private DiskCache(File directory, long maxSize)
	{
		this.directory = directory;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in the given folder, creating the folder when needed.
	 */
	public static DiskCache open(File directory, int version, long maxSize) throws IOException
	{
		if (maxSize <= 0)
			throw new IllegalArgumentException("maxSize <= 0");
		if (!directory.isDirectory() && !directory.mkdirs())
			throw new IOException("Cannot create the cache folder " + directory);

		File versionFile = new File(directory, VERSION_FILE);
		if (readVersion(versionFile) != version)
		{
			for (File entry : entries(directory))
				entry.delete();
			FileOutputStream out = new FileOutputStream(versionFile);
			try
			{
				out.write(Integer.toString(version).getBytes("US-ASCII"));
			}
			finally
			{
				out.close();
			}
		}
		return new DiskCache(directory, maxSize);
	}

	/**
	 * Stores the bitmap under the key, replacing an earlier entry, then trims the cache to its
	 * size limit.
	 */
	public synchronized void put(String key, Bitmap bitmap) throws IOException
	{
		File entry = fileFor(key);
		File tmp = new File(directory, entry.getName() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		boolean written;
		try
		{
			written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally
		{
			out.close();
		}
		if (!written)
		{
			tmp.delete();
			throw new IOException("Cannot encode the bitmap for " + key);
		}
		entry.delete();
		if (!tmp.renameTo(entry))
		{
			tmp.delete();
			throw new IOException("Cannot write the entry for " + key);
		}
		trimToSize();
	}

	/**
	 * Reads the entry of the key; throws FileNotFoundException when the key is not cached.
	 */
	public synchronized Snapshot get(String key) throws IOException
	{
		File entry = fileFor(key);
		if (!entry.isFile())
			throw new FileNotFoundException("Not cached: " + key);
		entry.setLastModified(System.currentTimeMillis());
		return new Snapshot(BitmapFactory.decodeFile(entry.getPath()));
	}

	/**
	 * A bitmap read from the cache.
	 */
	public static final class Snapshot
	{
		private final Bitmap bitmap;

		Snapshot(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}

		/**
		 * The cached bitmap, or null when the stored file could not be decoded.
		 */
		public Bitmap getBitmap()
		{
			return bitmap;
		}
	}

	private File fileFor(String key)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(directory, String.format("%032x", new BigInteger(1, digest)) + SUFFIX);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// Deletes the least recently used entries until the total fits the limit.
	private void trimToSize()
	{
		File[] all = entries(directory);
		long size = 0;
		for (File entry : all)
			size += entry.length();
		Arrays.sort(all, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				long ta = a.lastModified(), tb = b.lastModified();
				return ta < tb ? -1 : (ta == tb ? 0 : 1);
			}
		});
		for (int i = 0; i < all.length && size > maxSize; i++)
		{
			size -= all[i].length();
			all[i].delete();
		}
	}

	private static File[] entries(File directory)
	{
		File[] files = directory.listFiles();
		if (files == null)
			return new File[0];
		int n = 0;
		for (File f : files)
			if (f.getName().endsWith(SUFFIX))
				files[n++] = f;
		return Arrays.copyOf(files, n);
	}

	private static int readVersion(File versionFile)
	{
		if (!versionFile.isFile())
			return -1;
		try
		{
			FileInputStream in = new FileInputStream(versionFile);
			try
			{
				byte[] b = new byte[16];
				int n = in.read(b);
				return n > 0 ? Integer.parseInt(new String(b, 0, n, "US-ASCII").trim()) : -1;
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return -1;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
