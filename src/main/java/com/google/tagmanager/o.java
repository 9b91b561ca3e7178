package com.google.tagmanager;

import com.google.tagmanager.ContainerOpener.ContainerFuture;

import java.util.concurrent.Semaphore;

final class o implements ContainerFuture {
  private volatile Container b;
  private volatile boolean a;
  private Semaphore c;

  o() {
    this.c = new Semaphore(0);
  }

  /**
   * Releasing the single permit wakes one waiting get; later calls see the flag set.
   */
  public void a(Container container) {
    b = container;
    c.release();
  }

  @Override
  public Container get() {
    if (a) {
      return b;
    }

    try {
      // An interrupt ends the wait early, so get may return null.
      c.acquire();
    } catch (InterruptedException e) {
      // Wait was interrupted.
    }
    // From now on, get calls no longer block.
    a = true;

    return b;
  }

  @Override
  public boolean isDone() {
    // Done once any get has finished or the container has been set.
    return a || c.availablePermits() > 0;
  }
}
