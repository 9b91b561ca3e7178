package com.google.analytics.containertag.proto;

/**
 * Messages a container is served in.
 */
public final class Serving {

  /**
   * A served container resource, as a loader (com.google.tagmanager.ResourceLoader) reports it;
   * nothing here reads its fields.
   */
  public static final class Resource {}
}
