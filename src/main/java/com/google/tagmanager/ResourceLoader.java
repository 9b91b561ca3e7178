/*
 * Resource loader whose results are reported through a settable LoadCallback typed on
 * Serving.Resource.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.proto.Serving;

interface ResourceLoader {
  public void setLoadCallback(LoadCallback<Serving.Resource> callback);
  public void a(long timeLoaded, String version);
  public void a(String containerId);
  public void a();
}
