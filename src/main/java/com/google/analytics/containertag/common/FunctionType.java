package com.google.analytics.containertag.common;

/**
 * Names of the built-in functions; each function registers under its name's string.
 */
public enum FunctionType {
  ADVERTISING_TRACKING_ENABLED,
  APP_ID,
  APP_NAME,
  APP_VERSION,
  CONSTANT,
  CONTAINS,
  CUSTOM_VAR,
  JOINER,
  LANGUAGE,
  LESS_EQUALS,
  LESS_THAN,
  MOBILE_ADWORDS_UNIQUE_ID,
  OS_VERSION
}
