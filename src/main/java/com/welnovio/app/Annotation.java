package com.welnovio.app;

/**
 * A company (program data slot 8).
 */
final class Annotation extends ParseState {
	String name;
	String languages;
	String phone;
	String email;

	Annotation(ParseState state) {
		super(state);
	}
}
