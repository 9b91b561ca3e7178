package com.welnovio.app;

/**
 * The values of a charter yacht's page, formatted by BoatList for CharterDetailFragment.
 */
final class CharterInfo {
	String boatName;
	String weeklyPrice;
	String homePort;
	String company;
	String cabins;
	String berths;
	String heads;
	String crewed;
	String built;
	String length;
	String cruisingSpeed;
	String maxSpeed;
	String averageFuel;
	String fuelTankCapacity;
	String waterTankCapacity;
	LanguageFlags languages;
	ToggleFlags insurance;
	boolean favorite;
}
