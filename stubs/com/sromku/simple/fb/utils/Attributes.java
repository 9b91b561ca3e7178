// Stand-in for the Simple Facebook library's Attributes (not served): makes the attributes of a requested property.
package com.sromku.simple.fb.utils;

/**
 * Makes the attribute sets that a requested profile property can carry.
 */
public class Attributes
{
	/**
	 * New, empty picture attributes; the caller sets size and type.
	 */
	public static PictureAttributes createPictureAttributes()
	{
		return new PictureAttributes();
	}
}
