/*
 * Creates a new ContainerHolder as primary and a new SecondaryContainer as secondary on each call.
 */
package com.google.tagmanager;

class ObjectFactory {
  public ContainerHolder newPrimary() {
    return new ContainerHolder();
  }

  public SecondaryContainer newSecondary() {
    return new SecondaryContainer();
  }
}
