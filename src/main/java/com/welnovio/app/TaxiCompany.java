package com.welnovio.app;

/**
 * The values of a land transfer company's page, made by BoatList for LandTaxiListFragment: its
 * name, its languages and its fleet.
 */
final class TaxiCompany {
	String company;
	LanguageFlags flags;
	TaxiFlags fleet;
}
