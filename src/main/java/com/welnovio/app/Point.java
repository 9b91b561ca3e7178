package com.welnovio.app;

/**
 * A corner of a region outline.
 */
final class Point extends ParseState {
	float latitude;
	float longitude;

	Point(ParseState state) {
		super(state);
	}
}
