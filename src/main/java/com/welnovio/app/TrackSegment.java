package com.welnovio.app;

/**
 * A charter yacht's search entry (program data slot 4): what the map filters and the image versions.
 */
final class TrackSegment extends ParseState {
	int id;
	int portIndex;
	int boatType;
	int cabins;
	double length;
	int price;
	int firstImageVersion;
	int secondImageVersion;

	TrackSegment(ParseState state) {
		super(state);
	}
}
