package com.welnovio.app;

import java.io.Serializable;

/**
 * Base of the records that ChartFileParser reads; each record keeps the state it was parsed
 * under. Serializable, so lists of records can be kept in a Bundle.
 */
class ParseState implements Serializable {
	final ParseState parent;

	ParseState() {
		parent = null;
	}

	ParseState(ParseState parent) {
		this.parent = parent;
	}
}
