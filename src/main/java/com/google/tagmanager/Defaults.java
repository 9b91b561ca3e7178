/*
 * Declares an empty final class that holds no members and no behavior.
 */
package com.google.tagmanager;

final class Defaults {}
