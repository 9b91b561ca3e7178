package com.welnovio.app;

/**
 * A day-rent boat of a list reply: count is its company's row in the company table.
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
