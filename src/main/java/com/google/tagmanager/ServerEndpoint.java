/*
 * Holds a mutable server endpoint string that starts from a fixed default; each change is logged
 * at info level.
 */
package com.google.tagmanager;

final class ServerEndpoint {

  private String endpoint;

  public ServerEndpoint() {
    this.endpoint = "https://www.googletagmanager.com";
  }

  public String getEndpoint() {
    return this.endpoint;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
    Log.info("The Ctfe server endpoint was changed to: " + endpoint);
  }
}
