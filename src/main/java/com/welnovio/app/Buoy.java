package com.welnovio.app;

/**
 * A land transfer point (program data slot 9).
 */
final class Buoy extends ParseState {
	int id;
	String name;
	float latitude;
	float longitude;
	int companyCount;

	Buoy(ParseState state) {
		super(state);
	}
}
