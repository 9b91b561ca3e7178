package com.welnovio.app;

/**
 * A sea taxi of a list reply (requests 41, 45): itemIndex is its boat's row in the boat table, from
 * its company's row in the company table, to the persons, depth the length in metres.
 */
final class Anchorage extends ParseState {
	int id;
	int itemIndex;
	int from;
	int to;
	String name;
	double depth;

	Anchorage(ParseState state) {
		super(state);
	}
}
