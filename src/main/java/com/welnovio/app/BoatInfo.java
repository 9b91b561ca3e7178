package com.welnovio.app;

/**
 * The values of a day-rent boat's page, formatted by BoatList for BoatDetailFragment.
 */
final class BoatInfo {
	String dailyPrice;
	String boatName;
	String homePort;
	String owner;
	String maxPerson;
	String length;
	String cruisingSpeed;
	String maxSpeed;
	String averageConsumption;
	String fuelTank;
	LanguageFlags languages;
	boolean favorite;
}
