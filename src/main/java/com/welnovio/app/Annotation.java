package com.welnovio.app;

/**
 * A company (program data slot 8): author holds the phone and date the e-mail.
 */
final class Annotation extends ParseState {
	String name;
	String text;
	String author;
	String date;

	Annotation(ParseState state) {
		super(state);
	}
}
