/*
 * Maps numeric forecast codes to drawable IDs, turns raw readings into display strings, and holds
 * fixed label arrays for the forecast steps. isNight returns 0 or 1, which is the form skyIconRes
 * expects as its second argument to choose between the day table and the night table. Every
 * reading formatter treats -9999.0 as missing and prints "-". In the formatters that take a unit,
 * unit 0 selects metric output and any other value selects imperial.
 */
package com.welnovio.app;

import java.util.Calendar;

public final class WeatherFormat {
	
	/**
	 * Fifty-three entries indexed by sky code 0 to 52: codes 0 and 1 both give sky1, codes 2 to 42
	 * give the matching skyN, and codes 43 to 52 give skyblank.
	 */
	private static Integer[] daySkyIcons = {
		R.drawable.sky1,
		R.drawable.sky1,
		R.drawable.sky2,
		R.drawable.sky3,
		R.drawable.sky4,
		R.drawable.sky5,
		R.drawable.sky6,
		R.drawable.sky7,
		R.drawable.sky8,
		R.drawable.sky9,
		R.drawable.sky10,
		R.drawable.sky11,
		R.drawable.sky12,
		R.drawable.sky13,
		R.drawable.sky14,
		R.drawable.sky15,
		R.drawable.sky16,
		R.drawable.sky17,
		R.drawable.sky18,
		R.drawable.sky19,
		R.drawable.sky20,
		R.drawable.sky21,
		R.drawable.sky22,
		R.drawable.sky23,
		R.drawable.sky24,
		R.drawable.sky25,
		R.drawable.sky26,
		R.drawable.sky27,
		R.drawable.sky28,
		R.drawable.sky29,
		R.drawable.sky30,
		R.drawable.sky31,
		R.drawable.sky32,
		R.drawable.sky33,
		R.drawable.sky34,
		R.drawable.sky35,
		R.drawable.sky36,
		R.drawable.sky37,
		R.drawable.sky38,
		R.drawable.sky39,
		R.drawable.sky40,
		R.drawable.sky41,
		R.drawable.sky42,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank, 
		R.drawable.skyblank,
		R.drawable.skyblank 
	};

	/**
	 * Uses the same indexing as daySkyIcons; slots with no night drawable reuse the day one,
	 * namely 5 to 7, 10, 11, 26 to 38, 41 and 42.
	 */
	private static Integer[] nightSkyIcons = {
		R.drawable.sky1night,
		R.drawable.sky1night,
		R.drawable.sky2night,
		R.drawable.sky3night,
		R.drawable.sky4night,
		R.drawable.sky5, 
		R.drawable.sky6,
		R.drawable.sky7,
		R.drawable.sky8night,
		R.drawable.sky9night,
		R.drawable.sky10,
		R.drawable.sky11,
		R.drawable.sky12night,
		R.drawable.sky13night,
		R.drawable.sky14night,
		R.drawable.sky15night,
		R.drawable.sky16night,
		R.drawable.sky17night,
		R.drawable.sky18night,
		R.drawable.sky19night,
		R.drawable.sky20night,
		R.drawable.sky21night,
		R.drawable.sky22night,
		R.drawable.sky23night,
		R.drawable.sky24night,
		R.drawable.sky25night,
		R.drawable.sky26,
		R.drawable.sky27,
		R.drawable.sky28,
		R.drawable.sky29,
		R.drawable.sky30,
		R.drawable.sky31,
		R.drawable.sky32,
		R.drawable.sky33,
		R.drawable.sky34,
		R.drawable.sky35,
		R.drawable.sky36,
		R.drawable.sky37,
		R.drawable.sky38,
		R.drawable.sky39night,
		R.drawable.sky40night,
		R.drawable.sky41,
		R.drawable.sky42,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank,
		R.drawable.skyblank
	};

	/**
	 * Twenty-seven entries: codes 0 to 24 give windN, and codes 25 and 26 repeat wind24.
	 */
	private static Integer[] windIcons = {
		R.drawable.wind0,
		R.drawable.wind1,
		R.drawable.wind2,
		R.drawable.wind3,
		R.drawable.wind4,
		R.drawable.wind5,
		R.drawable.wind6,
		R.drawable.wind7,
		R.drawable.wind8,
		R.drawable.wind9,
		R.drawable.wind10,
		R.drawable.wind11,
		R.drawable.wind12,
		R.drawable.wind13,
		R.drawable.wind14,
		R.drawable.wind15,
		R.drawable.wind16,
		R.drawable.wind17,
		R.drawable.wind18,
		R.drawable.wind19,
		R.drawable.wind20,
		R.drawable.wind21,
		R.drawable.wind22,
		R.drawable.wind23,
		R.drawable.wind24,
		R.drawable.wind24,
		R.drawable.wind24
	};
	
	static
	{
		// Forecast image URLs; built here but not used further.
		String[] forecastUrls3h_ZG = {
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_03_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_06_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_09_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_12_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_15_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_18_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_21_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_24_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_27_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_30_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_33_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_36_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_39_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_42_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_45_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_48_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_51_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_54_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_57_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_60_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_63_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_66_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_69_e.gif",
			"http://prognoza.hr/aladinHR/web_uv10_HRv8_72_e.gif"
		};
		// Twenty-four entries, one per step of forecastHours3h.
		String[] forecastUrls3h_SJ = {
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_03.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_06.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_09.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_12.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_15.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_18.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_21.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_24.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_27.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_30.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_33.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_36.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_39.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_42.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_45.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_48.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_51.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_54.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_57.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_60.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_63.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_66.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_69.gif",
			"http://prognoza.hr/aladinHR/web_uv10_SENJ_72.gif"
		};
		// Twelve entries, one per step of forecastHours6h.
		String[] forecastUrls6h = {
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_06_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_12_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_18_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_24_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_30_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_36_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_42_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_48_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_54_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_60_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_66_e.gif",
			"http://prognoza.hr/aladinHR/web_6h_ob_uk_72_e.gif"
		};
	}

	/**
	 * Twenty-four zero-padded hour offsets, where entry i is 3*(i+1): index 7 is "24" and index 23
	 * is "72".
	 */
	public static final String[] forecastHours3h =
	{
		"03", //0
		"06", //1
		"09", //2
		"12", //3
		"15", //4
		"18",
		"21",
		"24",
		"27",
		"30",
		"33",
		"36",
		"39",
		"42",
		"45",
		"48",
		"51",
		"54",
		"57",
		"60",
		"63",
		"66",
		"69",
		"72"

	};

	/**
	 * Twelve offsets, where entry i is 6*(i+1), running from "06" to "72".
	 */
	public static final String[] forecastHours6h = 
	{
		"06",
		"12",
		"18",
		"24",
		"30",
		"36",
		"42",
		"48",
		"54",
		"60",
		"66",
		"72"
	};

	/**
	 * Nineteen labels, where entry i is 2*i+1, running from "1" to "37".
	 */
	public static final String[] oddHourLabels = {
		"1",
		"3",
		"5",
		"7",
		"9",
		"11",
		"13",
		"15",
		"17",
		"19",
		"21",
		"23",
		"25",
		"27",
		"29",
		"31",
		"33",
		"35",
		"37"
	};

	/**
	 * Nineteen labels: 0 to 102 in steps of 6, then "110".
	 */
	public static final String[] hoursAhead6 = {
		"0",
		"6",
		"12",
		"18",
		"24",
		"30",
		"36",
		"42",
		"48",
		"54",
		"60",
		"66",
		"72",
		"78",
		"84",
		"90",
		"96",
		"102",
		"110"
	};
	
	/**
	 * Returns 1 for night (before 05:00 or after 20:59) and 0 otherwise, in the device's local
	 * time zone.
	 */
	public static final int isNight()
	{
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY runs from 0 to 23, so night covers hours 21 to 23 and 0 to 4: 20:59 gives 0
		// and 21:00 gives 1.
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		if (hourOfDay < 5 || hourOfDay > 20)
			return 1;
		return 0;
	}
	
	/**
	 * Negative directions fall back to wind0; there is no upper bound check.
	 */
	public static final int windIconRes(int direction)
	{
		// Codes 25 and 26 also give wind24, codes 27 and above throw
		// ArrayIndexOutOfBoundsException, and code 0 takes the fallback.
		if (direction > 0)
			return windIcons[direction];
		return windIcons[0];
	}

	/**
	 * Any isNight value other than 0 or 1, or a negative sky code, gives the blank icon; a code
	 * above 52 throws.
	 */
	public static final int skyIconRes(int skyCode, int isNight)
	{
    	// Example: sky code 12 gives sky12 by day and sky12night at night; code 0 gives the same
    	// icon as code 1 in either table.
    	if (isNight == 0 && skyCode >= 0)
    		return daySkyIcons[skyCode];
    	else if (isNight == 1 && skyCode >= 0)
    		return nightSkyIcons[skyCode];
    	else
    		return R.drawable.skyblank;
	}
	
	public static final String formatPressure(float pressure)
	{
		// -9999.0 is exactly representable as a float, so comparing the float against the double
		// still matches the sentinel. Float.toString keeps all float digits, so 1013.0 prints as
		// "1013.0 hPa".
		if (pressure == -9999.0)
			return "-";
		return Float.toString(pressure) + " hPa";
	}

	public static final String formatTemperature(float temp, int unit)
	{
	    // Celsius is printed without rounding, so 21.5 prints as "21.5 'C".
	    if (temp == -9999.0)
	    	return "-";
	    else if (unit == 0)
			return Float.toString(temp) + " 'C";
		else
		{
			// Any unit other than 0 converts to Fahrenheit, and the int cast truncates toward
			// zero: 21.5 becomes 70.7 and prints as "70 'F"; -20.5 becomes -4.9 and prints as "-4
			// 'F".
			temp = 9 * temp / 5 + 32;
			return Integer.toString((int)temp) + " 'F";
		}
	}

	public static final String formatPressureTrend(float reading)
	{
		if (reading == -9999.0)
			return "-";
		// Produces the same text as formatPressure.
		return Float.toString(reading) + " hPa";
	}

	public static final String formatWindSpeed(float speed, int unit) {

		// Metric output keeps the Float.toString digits, so 3.5 prints as "3.5 m/s".
		if (speed == -9999.0)
			return "-";
		else if (unit == 0)
			return Float.toString(speed) + " m/s";
		else
		{
			// 2.2369 converts m/s to mph, and the int cast truncates: 10 m/s gives 22.369 and
			// prints as "22 mph".
			return Integer.toString((int)(speed * 2.2369)) + " mph";
		}
	}

	public static final String formatTimeAgo(int hours)
	{
		// Only 0 reads "now"; any other value, negative ones included, prints in the "hour(s) ago"
		// form, so 3 gives "time: 3 hour(s) ago".
		if (hours == 0)
			return "time: now";
		else
			return "time: " + Integer.toString(hours) + " hour(s) ago";
	}

	public static final String formatHumidity(float humidity)
	{
		if (humidity == -9999.0)
			return "-";
		// The int cast drops the fraction, so 55.9 prints as "55 %".
		return Integer.toString((int)humidity) + " %";
	}
}
