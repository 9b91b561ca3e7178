package com.welnovio.app;

/**
 * A charter yacht of a list reply (requests 11, 15): ownerIndex is the owner's row in the owner
 * table, portIndex the port's row in the port table, length in metres.
 */
final class Lighthouse extends ParseState {
	int id;
	String name;
	int ownerIndex;
	int weeklyPrice;
	int portIndex;
	String languages;
	String insuranceFlags;
	String model;
	int cabins;
	int berths;
	double length;
	int heads;
	int yearBuilt;
	int crewed;
	int cruisingSpeed;
	int maxSpeed;
	Edge[] pricePeriods;

	Lighthouse(ParseState state) {
		super(state);
	}
}
