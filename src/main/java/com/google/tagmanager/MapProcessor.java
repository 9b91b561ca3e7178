/*
 * Callback interface that receives a map of objects to process.
 */
package com.google.tagmanager;

import java.util.Map;

interface MapProcessor {
  void process(Map<Object, Object> map);
}
