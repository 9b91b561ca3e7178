package com.welnovio.app;

/**
 * A yacht's price period: the day, month and year of its start, and its price.
 */
final class Edge extends ParseState {
	int day;
	int month;
	int year;
	int price;

	Edge(ParseState state) {
		super(state);
	}
}
