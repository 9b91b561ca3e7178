package com.welnovio.app;

/**
 * A sea transfer point (program data slot 10).
 */
final class Sign extends ParseState {
	int id;
	String name;
	float latitude;
	float longitude;
	int companyCount;

	Sign(ParseState state) {
		super(state);
	}
}
