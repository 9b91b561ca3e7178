package com.welnovio.app;

/**
 * A program data slot 11 entry; its fields are not kept.
 */
final class Grid extends ParseState {

	Grid(ParseState state) {
		super(state);
	}
}
