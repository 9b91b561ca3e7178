package com.welnovio.app;

/**
 * A sea taxi of a list reply: itemIndex is its boat's row in the boat table, from its company's row in the company table.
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
