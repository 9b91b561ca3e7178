package com.google.tagmanager;

final class s {

  private String a;

  public s() {
    // Default server endpoint until one is set.
    this.a = "https://www.googletagmanager.com";
  }

  public String a() {
    return this.a;
  }

  public void a(String endpoint) {
    this.a = endpoint;
    Log.info("The Ctfe server endpoint was changed to: " + endpoint);
  }
}
