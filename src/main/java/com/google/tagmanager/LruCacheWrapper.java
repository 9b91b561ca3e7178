/*
 * Adapts Android's LruCache to the KeyValueStore interface. Entry sizes come from the given size
 * manager, so maxSize is measured in that manager's units and not in entry count.
 */
package com.google.tagmanager;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.LruCache;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
final class LruCacheWrapper<K, V> implements KeyValueStore<K, V> {

  private LruCache<K, V> cache;

  LruCacheWrapper(int maxSize, final CacheFactory.CacheSizeManager<K, V> sizeManager) {
    cache = new LruCache<K, V>(maxSize) {
      @Override
      protected int sizeOf(K key, V value) {
        return sizeManager.sizeOf(key, value);
      }
    };
  }

  @Override
  public V get(K key) {
    return cache.get(key);
  }

  @Override
  public void put(K key, V value) {
    cache.put(key, value);
  }
}
