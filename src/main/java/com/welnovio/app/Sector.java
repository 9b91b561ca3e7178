package com.welnovio.app;

/**
 * A program data slot 12 entry; its fields are not kept.
 */
final class Sector extends ParseState {

	Sector(ParseState state) {
		super(state);
	}
}
