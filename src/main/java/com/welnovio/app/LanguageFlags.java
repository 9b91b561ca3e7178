package com.welnovio.app;

/**
 * The languages spoken on a yacht, a boat or at a transfer company, one flag each; BoatList's
 * parseLanguages sets them from the record's language codes.
 */
final class LanguageFlags {
	boolean en;
	boolean de;
	boolean fr;
	boolean it;
	boolean ru;
	boolean pt;
	boolean es;
	boolean jp;
	boolean hr;
	boolean si;
	boolean cg;
}
