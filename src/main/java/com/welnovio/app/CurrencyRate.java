package com.welnovio.app;

/**
 * A currency rate (program data slot 15); date is a day serial.
 */
final class CurrencyRate extends ParseState {
	double rate;
	String name;
	double date;

	CurrencyRate(ParseState state) {
		super(state);
	}
}
