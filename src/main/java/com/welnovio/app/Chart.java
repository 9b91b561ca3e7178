package com.welnovio.app;

/**
 * A weather station (program data slot 13, and request 61).
 */
final class Chart extends ParseState {
	int id;
	String name;
	float latitude;
	float longitude;
	float temperature;
	float humidity;
	float pressure;
	float pressureTrend;
	float windSpeed;
	int skyCode;
	int windDirection;
	int updateTime;
	float stationData;

	Chart(ParseState state) {
		super(state);
	}
}
