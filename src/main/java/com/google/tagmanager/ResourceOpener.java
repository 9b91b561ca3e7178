package com.google.tagmanager;

import java.io.IOException;
import java.io.InputStream;

/** Abstracts opening resources by name. */
interface ResourceOpener {

  /**
   * Returns a stream whose resource identifier is resourceName.
   */
  public InputStream open(String resourceName) throws IOException;

  /**
   * Closes the resource opener.
   */
  public void close();
}
