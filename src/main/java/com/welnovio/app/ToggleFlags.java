package com.welnovio.app;

/**
 * Plain holder for two boolean flags; both default to false.
 */
final class ToggleFlags {
	boolean hasData;
	boolean hasCache;
}
