package com.welnovio.app;

/**
 * A charter yacht of a list reply: flags is the owner's row in the owner table, edges its price periods.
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
