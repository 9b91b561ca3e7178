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
      if(!this.contains(entry)) {
         this.map.store((Comparable)entry.getKey(), entry.getValue());
         return true;
      }
      return false;
   }

   public final void clear() {
      this.map.clear();
   }

   public final boolean contains(Object o) {
      Map.Entry entry = (Map.Entry)o;
      Object current = this.map.get(entry.getKey());
      Object value = entry.getValue();
      return current == value || (current != null && current.equals(value));
   }

   public final Iterator iterator() {
      return new SortedKeyMapIterator(this.map, (byte)0);
   }

   public final boolean remove(Object o) {
      Map.Entry entry = (Map.Entry)o;
      if(this.contains(entry)) {
         this.map.remove(entry.getKey());
         return true;
      }
      return false;
   }

   public final int size() {
      return this.map.size();
   }
}
