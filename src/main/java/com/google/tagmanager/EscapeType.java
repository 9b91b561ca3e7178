package com.google.tagmanager;

/**
 * Escape modes for the items JoinerFunction joins.
 */
final class EscapeType {
  static final int NONE = 0;
  static final int URL = 1;
  static final int BACKSLASH = 2;
}
