/*
 * Holds four vehicle-kind flags, each false until set.
 */
package com.welnovio.app;

final class TaxiFlags {
  boolean hasLuxury;
  boolean hasVan;
  boolean hasCar;
  boolean hasMinibus;
}
