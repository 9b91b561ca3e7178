/*
 * Serializable pair of package-visible strings, a value and its label.
 */
package com.welnovio.app;

import java.io.Serializable;

final class LocationEntry implements Serializable {

	String value;
	String label;
}
