package com.welnovio.app;

/**
 * A nautical point of interest on the map (program data slot 14).
 */
final class Sounding extends ParseState {
	int id;
	int typeId;
	float latitude;
	float longitude;
	String name;

	Sounding(ParseState state) {
		super(state);
	}
}
