package com.welnovio.app;

/**
 * A sea taxi of a list reply (requests 41, 45): boatIndex is its boat's row in the boat table,
 * companyIndex its company's row in the company table, length in metres.
 */
final class Anchorage extends ParseState {
	int id;
	int boatIndex;
	int companyIndex;
	int persons;
	String name;
	double length;

	Anchorage(ParseState state) {
		super(state);
	}
}
