/*
 * Two methods, each returning a new instance of by or cj.
 */
package com.google.tagmanager;

class u {
  
  public by a() {
    return new by();
  }
  
  public cj b() {
    return new cj();
  }
}
