package com.welnovio.app;

/**
 * Plain holder for two boolean flags, a charter's insurers; both default to false.
 */
final class ToggleFlags {
	boolean yachtpool;
	boolean pantaenius;
}
