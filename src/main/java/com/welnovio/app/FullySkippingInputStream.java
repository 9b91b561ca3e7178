/*
 * Wraps a stream so that skip(n) keeps skipping until n bytes are passed, reading one byte
 * whenever the inner skip returns 0. It stops short only at end of stream, and it returns 0 when n
 * is 0 or less.
 */
package com.welnovio.app;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FullySkippingInputStream extends FilterInputStream
{
	public FullySkippingInputStream(InputStream in) 
	{
		super(in);
	}

	@Override
	public final long skip(long n) throws IOException 
	{
		long totalSkippedBytes = 0;
		while (totalSkippedBytes < n) 
		{
			long skippedBytes = in.skip(n - totalSkippedBytes);
			if (skippedBytes == 0) 
			{
				int data = read();
				if (data < 0) 
					break;
				skippedBytes = 1;
			}
			totalSkippedBytes += skippedBytes;
		}

		return totalSkippedBytes;
	}
}
