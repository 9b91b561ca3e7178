package com.welnovio.app;

/**
 * An airport (program data slot 1).
 */
final class Marker2 extends ParseState {
	int id;
	String name;
	float latitude;
	float longitude;

	Marker2(ParseState state) {
		super(state);
	}
}
