package com.welnovio.app;

/**
 * A boat (program data slot 6) with its image versions.
 */
final class ItemRecord extends ParseState {
	int id;
	int firstImageVersion;
	int secondImageVersion;

	ItemRecord(ParseState state) {
		super(state);
	}
}
