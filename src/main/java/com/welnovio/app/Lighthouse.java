package com.welnovio.app;

/**
 * A charter yacht of a list reply (requests 11, 15): flags is the owner's row in the owner table,
 * kind the weekly price, range the port index, description the languages, code the insurance
 * flags, label the model, x the cabins, y the berths, distance the length in metres, height the
 * heads, elevation the year built, color the crewed flag, signal and group the cruising and maximum
 * speeds, edges the price periods.
 */
final class Lighthouse extends ParseState {
	int id;
	String name;
	int flags;
	int kind;
	int range;
	String description;
	String code;
	String label;
	int x;
	int y;
	double distance;
	int height;
	int elevation;
	int color;
	int signal;
	int group;
	Edge[] edges;

	Lighthouse(ParseState state) {
		super(state);
	}
}
