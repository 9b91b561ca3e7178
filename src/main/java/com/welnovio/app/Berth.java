package com.welnovio.app;

/**
 * A land taxi company of a list reply (requests 31, 35).
 */
final class Berth extends ParseState {
	int id;
	String name;
	String languages;
	String fleetFlags;
	String phone;
	String email;

	Berth(ParseState state) {
		super(state);
	}
}
