/*
 * Iterates over the entries of a SortedKeyMap in key order; remove and Map.Entry.setValue write
 * through.
 */
package com.google.tagmanager.protobuf;

import java.util.Iterator;
import java.util.Map;

final class SortedKeyMapIterator implements Iterator {
   private final Iterator<? extends Map.Entry> iterator;

   /**
    * The byte argument is unused; it only marks this constructor.
    */
   SortedKeyMapIterator(SortedKeyMap map, byte marker) {
      this.iterator = map.entries.entrySet().iterator();
   }

   public final boolean hasNext() {
      return this.iterator.hasNext();
   }

   public final Object next() {
      return this.iterator.next();
   }

   public final void remove() {
      this.iterator.remove();
   }
}
