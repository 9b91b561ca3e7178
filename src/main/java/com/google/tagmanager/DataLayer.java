package com.google.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the app has pushed, by key.
 */
class DataLayer {
  private final Map<String, Object> model = new HashMap<String, Object>();

  public synchronized void push(String key, Object value) {
    model.put(key, value);
  }

  /** Returns null when nothing was pushed under the key. */
  public synchronized Object get(String key) {
    return model.get(key);
  }
}
