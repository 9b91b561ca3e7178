package com.google.analytics.containertag.common;

/**
 * Names of the parameters the built-in functions read from their parameter maps.
 */
public enum Key {
  ARG0,
  ARG1,
  DEFAULT_VALUE,
  ESCAPE,
  ITEM_SEPARATOR,
  KEY_VALUE_SEPARATOR,
  NAME,
  VALUE
}
