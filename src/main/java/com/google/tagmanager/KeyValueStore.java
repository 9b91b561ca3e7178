/*
 * Generic store with put and get, keyed by K and holding values of V.
 */
package com.google.tagmanager;

interface KeyValueStore<K, V> {
  void put(K key, V value);
  V get(K key);
}
