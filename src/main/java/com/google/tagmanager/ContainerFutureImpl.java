/*
 * One-shot future for a Container, built on a semaphore that starts with zero permits.
 * setContainer stores the container and then releases a permit; get blocks on that permit once,
 * and after that hasGotten lets every later get return at once.
 */
package com.google.tagmanager;

import com.google.tagmanager.ContainerOpener.ContainerFuture;

import java.util.concurrent.Semaphore;

final class ContainerFutureImpl implements ContainerFuture {
  private volatile Container container;
  private volatile boolean hasGotten;
  private Semaphore ready;

  ContainerFutureImpl() {
    this.ready = new Semaphore(0);
  }

  public void setContainer(Container container) {
    this.container = container;
    // Storing before release means a getter woken by the permit reads the new container.
    ready.release();
  }

  @Override
  public Container get() {
    if (hasGotten) {
      return container;
    }

    try {
      ready.acquire();
    } catch (InterruptedException e) {
      // Wait was interrupted.
    }
    // From now on, get calls no longer block.
    hasGotten = true;

    return container;
  }

  @Override
  public boolean isDone() {
    return hasGotten || ready.availablePermits() > 0;
  }
}
