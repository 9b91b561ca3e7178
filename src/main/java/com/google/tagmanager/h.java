package com.google.tagmanager;

/**
 * A key-value store; the second method returns the value stored for a key.
 */
interface h<K, V> {
  void a(K key, V value);
  V a(K key);
}
