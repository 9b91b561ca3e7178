package com.welnovio.app;

/**
 * A yacht owner (program data slot 3).
 */
final class Note extends ParseState {
	String name;
	String text;
	String phone;
	String email;
	String category;

	Note(ParseState state) {
		super(state);
	}
}
