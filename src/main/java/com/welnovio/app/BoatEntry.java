package com.welnovio.app;

/**
 * A day-rent boat of a list reply (requests 21, 26): kind is its home port, count its company's row
 * in the company table, maxLength the persons, value the length in metres, level and slot the
 * cruising and maximum speeds, rank the consumption, group the fuel tank, status the daily price.
 */
final class BoatEntry extends ParseState {
	int id;
	String name;
	String kind;
	int count;
	int maxLength;
	double value;
	int level;
	int slot;
	int rank;
	int group;
	int status;

	BoatEntry(ParseState state) {
		super(state);
	}
}
