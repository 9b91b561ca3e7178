/*
 * A map with Comparable keys, kept in key order; its entry set is the view SortedKeyMapEntrySet,
 * which reads and writes through to it.
 */
package com.google.tagmanager.protobuf;

import java.util.AbstractMap;
import java.util.Set;
import java.util.TreeMap;

class SortedKeyMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {
   final TreeMap<K, V> entries = new TreeMap<K, V>();

   /**
    * Stores value under key and returns the value it replaced, or null.
    */
   public V store(K key, V value) {
      return this.entries.put(key, value);
   }

   public V get(Object key) {
      return this.entries.get(key);
   }

   public V remove(Object key) {
      return this.entries.remove(key);
   }

   public void clear() {
      this.entries.clear();
   }

   public int size() {
      return this.entries.size();
   }

   public Set<Entry<K, V>> entrySet() {
      return new SortedKeyMapEntrySet(this, (byte)0);
   }
}
