package com.welnovio.app;

/**
 * A charter port (program data slot 0); count is the number of yachts passing the search filters, set by the map.
 */
final class Waypoint extends ParseState {
	String name;
	float latitude;
	float longitude;
	int regionIndex;
	int total;
	int level;
	int count;

	Waypoint(ParseState state) {
		super(state);
	}
}
