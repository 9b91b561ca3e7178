// Stand-in for the Simple Facebook library's PictureAttributes (not served): size and type of a requested profile picture.
package com.sromku.simple.fb.utils;

/**
 * The size and shape asked for when a profile's picture is requested.
 */
public class PictureAttributes
{
	public enum PictureType
	{
		SQUARE
	}

	private int height;
	private int width;
	private PictureType type;

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setType(PictureType type)
	{
		this.type = type;
	}
}
