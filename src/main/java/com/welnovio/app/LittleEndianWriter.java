/*
 * Appends values to a ByteArrayOutputStream in little-endian order and returns that same stream so
 * calls can be chained; every method is static except writeLittleEndianString. Each writer wraps
 * the stream in a new DataOutputStream and closes it, which leaves a ByteArrayOutputStream
 * writable. prefixLength stamps the total size into the first four bytes of a finished buffer.
 */
package com.welnovio.app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LittleEndianWriter {
	
	/**
	 * The first four bytes must already hold a placeholder, because they are overwritten with the
	 * length of the whole array, prefix included: a 12-byte buffer starts 0C 00 00 00. With fewer
	 * than four bytes, putInt throws IndexOutOfBoundsException. A new stream is returned.
	 */
	public static ByteArrayOutputStream prefixLength(ByteArrayOutputStream stream)
	{

		byte[] bytes = stream.toByteArray();

		// Overwrites the first four bytes with the total length.
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(0, bytes.length);
		byte[] complete = buffer.array();

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			byteStream.write(complete);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteStream;
	}

	public static ByteArrayOutputStream writeLittleEndianInt(
			ByteArrayOutputStream byteStream, int value) 
	{
		DataOutputStream stream = new DataOutputStream(byteStream);
		try {
			// reverseBytes followed by the big-endian writeInt gives little-endian output: 258
			// (0x00000102) is written as 02 01 00 00.
			stream.writeInt(Integer.reverseBytes(value));
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteStream;
	}

	public static ByteArrayOutputStream writeLittleEndianDouble(
			ByteArrayOutputStream byteStream, Double value) 
	{
		DataOutputStream stream = new DataOutputStream(byteStream);
		try {
			long x = Double.doubleToLongBits(value);
			// Reverses all eight bytes of the IEEE bits so that the big-endian writeLong emits
			// them little-endian. The reversed bits are written as a long, since a double holding
			// them could be a NaN and writeDouble would change its bits.
			long swapped = (
					((x >> 56) & 0xFFL) | ((x & 0xFFL) << 56) | ((((x >> 8) &0xFFL) << 48) | ((((x >> 16) &0xFFL) << 40)
							| (((x >> 24) &0xFFL) << 32) | (((x >> 32) &0xFFL) << 24) | (((x >> 40) &0xFFL) << 16)
							| (((x >> 48) &0xFFL) << 8))));
			// Example: 1.0 has the bits 0x3FF0000000000000 and is written as 00 00 00 00 00 00 F0
			// 3F.
			stream.writeLong(swapped);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteStream;
	}

	public static ByteArrayOutputStream writeBooleanValue(
			ByteArrayOutputStream byteStream, boolean value) 
	{
		DataOutputStream stream = new DataOutputStream(byteStream);
		try {
			// writeBoolean emits one byte, 1 for true and 0 for false.
			stream.writeBoolean(value);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return byteStream;
	}
	
	public final ByteArrayOutputStream writeLittleEndianString(
			ByteArrayOutputStream byteStream, String value) 
	{
		DataOutputStream stream = new DataOutputStream(byteStream);
		String valueOrEmptyString = value;
		if (value == null)
			valueOrEmptyString = "";
		try {
			// The prefix is a char count, not a byte count, and each char is byte-swapped so that
			// the big-endian writeChar emits UTF-16LE: "ab" gives 02 00 00 00 61 00 62 00. A null
			// string is written like an empty one, as prefix 0 with no chars.
			writeLittleEndianInt(byteStream, valueOrEmptyString.length());
			for (int i = 0; i < valueOrEmptyString.length(); i++) {
				char c = Character.reverseBytes(valueOrEmptyString.charAt(i));
				stream.writeChar(c);
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return byteStream;
	}
}
