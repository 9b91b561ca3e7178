package com.welnovio.app;

/**
 * The values of a sea transfer's page, formatted by BoatList for SeaTaxiFragment.
 */
final class SeaTaxi {
	String boatName;
	String company;
	String maxPersons;
	LanguageFlags languages;
}
