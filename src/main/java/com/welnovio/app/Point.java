package com.welnovio.app;

/**
 * A corner of a region outline.
 */
final class Point extends ParseState {

	Point(ParseState state) {
		super(state);
	}
}
