/*
 * Each method returns a fresh instance: four of them return a dd and one returns a bd.
 */
package com.google.tagmanager;

class dd {
  
  public dd a() {
    return new dd();
  }
  
  public dd b() {
    return new dd();
  }
  
  public dd c() {
    return new dd();
  }
  
  public dd d() {
    return new dd();
  }
  
  public bd e() {
    return new bd();
  }
}
