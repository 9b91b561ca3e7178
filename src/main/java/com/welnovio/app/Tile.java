package com.welnovio.app;

/**
 * A program data slot 7 entry; its fields are not kept.
 */
final class Tile extends ParseState {

	Tile(ParseState state) {
		super(state);
	}
}
