/*
 * Iterates over the entries of a v in key order; remove and Map.Entry.setValue write through.
 */
package com.google.tagmanager.protobuf;

import java.util.Iterator;
import java.util.Map;

final class y implements Iterator {
   private final Iterator<? extends Map.Entry> a;

   /**
    * The byte argument is unused; it only marks this constructor.
    */
   y(v map, byte marker) {
      this.a = map.entries.entrySet().iterator();
   }

   public final boolean hasNext() {
      return this.a.hasNext();
   }

   public final Object next() {
      return this.a.next();
   }

   public final void remove() {
      this.a.remove();
   }
}
