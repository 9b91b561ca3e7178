package com.google.tagmanager;

import java.util.Map;

interface t {
  /**
   * Takes a map of key-value pairs to process.
   */
  void a(Map<Object, Object> map);
}
