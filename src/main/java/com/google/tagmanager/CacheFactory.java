package com.google.tagmanager;

/**
 * Cache settings shared by the key-value stores.
 */
final class CacheFactory {

  /** Gives an entry's size, in the units of the cache's maximum size. */
  public interface CacheSizeManager<K, V> {
    int sizeOf(K key, V value);
  }
}
