package com.welnovio.app;

/**
 * A land taxi company of a list reply (requests 31, 35): owner holds its languages, homePort its
 * fleet flags, notes the phone and code the e-mail.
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
