/*
 * Exposes the key/value pairs held by a SortedKeyMap as a set of Map.Entry objects and keeps no
 * storage of its own, so every query and change reads or writes through to the map. add and remove
 * both call contains first, so an entry already present is not added twice, and an entry whose
 * value differs from the stored one is not removed.
 */
package com.google.tagmanager.protobuf;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class SortedKeyMapEntrySet extends AbstractSet {
   private SortedKeyMap map;

   private SortedKeyMapEntrySet(SortedKeyMap map) {
      this.map = map;
   }

   /**
    * The byte argument is unused; it only marks this constructor.
    */
   SortedKeyMapEntrySet(SortedKeyMap map, byte marker) {
      this(map);
   }

   public final boolean add(Object o) {
      Map.Entry entry = (Map.Entry)o;
      boolean added;
      if(!this.contains(entry)) {
         this.map.store((Comparable)entry.getKey(), entry.getValue());
         added = true;
      } else {
         added = false;
      }

      return added;
   }

   public final void clear() {
      this.map.clear();
   }

   public final boolean contains(Object o) {
      Map.Entry entry = (Map.Entry)o;
      Object current = this.map.get(entry.getKey());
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
      return new SortedKeyMapIterator(this.map, (byte)0);
   }

   public final boolean remove(Object o) {
      Map.Entry entry = (Map.Entry)o;
      boolean removed;
      if(this.contains(entry)) {
         this.map.remove(entry.getKey());
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   public final int size() {
      return this.map.size();
   }
}
