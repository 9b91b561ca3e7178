package com.welnovio.app;

/**
 * A yacht owner (program data slot 3): author holds the phone and date the e-mail.
 */
final class Note extends ParseState {
	String title;
	String text;
	String author;
	String date;
	String category;

	Note(ParseState state) {
		super(state);
	}
}
