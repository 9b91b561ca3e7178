package com.welnovio.app;

/**
 * A day-rent point (program data slot 5).
 */
final class Beacon extends ParseState {
	int id;
	String name;
	float latitude;
	float longitude;
	int boatCount;

	Beacon(ParseState state) {
		super(state);
	}
}
