package com.welnovio.app;

/**
 * A charter region (program data slot 2); count is set by the map like a port's.
 */
final class Polygon extends ParseState {
	String name;
	float latitude;
	float longitude;
	Point[] points;
	int total;
	int style;
	int count;

	Polygon(ParseState state) {
		super(state);
	}
}
