/*
 * Exposes the key/value pairs held by a as a set of Map.Entry objects and keeps no storage of its
 * own, so every query and change reads or writes through to a. add and remove both call contains
 * first, so an entry already present is not added twice, and an entry whose value differs from the
 * stored one is not removed.
 */
package com.google.tagmanager.protobuf;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class z extends AbstractSet {
   private v a;

   private z(v map) {
      this.a = map;
   }

   /**
    * The byte argument is unused; it only marks this constructor.
    */
   z(v map, byte marker) {
      this(map);
   }

   public final boolean add(Object o) {
      Map.Entry entry = (Map.Entry)o;
      boolean added;
      if(!this.contains(entry)) {
         this.a.a((Comparable)entry.getKey(), entry.getValue());
         added = true;
      } else {
         added = false;
      }

      return added;
   }

   public final void clear() {
      this.a.clear();
   }

   public final boolean contains(Object o) {
      Map.Entry entry = (Map.Entry)o;
      Object current = this.a.get(entry.getKey());
      o = entry.getValue();
      boolean found;
      if(current != o && (current == null || !current.equals(o))) {
         found = false;
      } else {
         found = true;
      }

      return found;
   }

   public final Iterator iterator() {
      return new y(this.a, (byte)0);
   }

   public final boolean remove(Object o) {
      Map.Entry entry = (Map.Entry)o;
      boolean removed;
      if(this.contains(entry)) {
         this.a.remove(entry.getKey());
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   public final int size() {
      return this.a.size();
   }
}
