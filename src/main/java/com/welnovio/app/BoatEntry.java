package com.welnovio.app;

/**
 * A day-rent boat of a list reply (requests 21, 26): companyIndex is its company's row in the
 * company table, length in metres.
 */
final class BoatEntry extends ParseState {
	int id;
	String name;
	String homePort;
	int companyIndex;
	int persons;
	double length;
	int cruisingSpeed;
	int maxSpeed;
	int consumption;
	int fuelTank;
	int dailyPrice;

	BoatEntry(ParseState state) {
		super(state);
	}
}
