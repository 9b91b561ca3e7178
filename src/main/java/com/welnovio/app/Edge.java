package com.welnovio.app;

/**
 * A yacht's price period: from is the day, to the month, kind the year of its start, flags the price.
 */
final class Edge extends ParseState {
	int from;
	int to;
	int kind;
	int flags;

	Edge(ParseState state) {
		super(state);
	}
}
