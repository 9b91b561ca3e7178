/*
 * Serializable settings record; the constructor gives labels and iconIds five slots each and
 * leaves the other fields at their defaults.
 */
package com.welnovio.app;

import java.io.Serializable;

final class SavedSettings implements Serializable
{
	String[] labels;
	int[] iconIds;
	String name;
	String title;
	String code;
	int startHour;
	int endHour;
	float minValue;
	float maxValue;
	
	SavedSettings()
	{
		iconIds = new int[5];
		labels = new String[5];
	}
}
