package com.welnovio.app;

/**
 * A land taxi company of a list reply: notes holds the phone and code the e-mail.
 */
final class Berth extends ParseState {
	int id;
	String name;
	String owner;
	String homePort;
	String notes;
	String code;

	Berth(ParseState state) {
		super(state);
	}
}
