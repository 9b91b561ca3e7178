/*
 * Checks when the futures waiting on a ContainerOpener receive their container, as refresh
 * callbacks report success or failure. Each test registers a ContainerFutureImpl with the shared
 * opener through waiting(). It then fires callback methods and checks isDone or get on the future.
 * JUnit builds a new test instance for each test method, so every test gets its own container and
 * opener fields.
 */
package com.google.tagmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.tagmanager.Container.RefreshFailure;
import com.google.tagmanager.Container.RefreshType;

import org.junit.Test;

public class ContainerOpenerTest {
  private final Container container = new Container(2000);
  private final ContainerOpener opener = new ContainerOpener(container);

  /**
   * Registers the future before any callback fires, so that a later notification can reach it.
   */
  private ContainerFutureImpl waiting() {
    ContainerFutureImpl future = new ContainerFutureImpl();
    opener.addNotifier(future);
    return future;
  }

  @Test
  public void futureHandsOverItsContainer() throws Exception {
    final ContainerFutureImpl future = new ContainerFutureImpl();
    assertFalse(future.isDone());
    // The container is set on another thread, so get has to return it whichever of the two threads
    // runs first.
    Thread opener = new Thread(new Runnable() {
      @Override
      public void run() {
        future.setContainer(container);
      }
    });
    opener.start();
    assertSame(container, future.get());
    opener.join();
    assertTrue(future.isDone());
    assertSame(container, future.get());
  }

  @Test
  public void networkOrNewerRefreshCallbackNotifies() {
    ContainerFutureImpl future = waiting();
    // With the threshold 2000, the same value the container was built with, a SAVED success and a
    // SAVED IO failure leave the future pending. A callback built with 1999 completes the future
    // on a SAVED success.
    NetworkOrNewerRefreshCallback callback = new NetworkOrNewerRefreshCallback(opener, 2000);
    callback.containerRefreshSuccess(container, RefreshType.SAVED);
    callback.containerRefreshFailure(container, RefreshType.SAVED, RefreshFailure.IO_ERROR);
    assertFalse(future.isDone());
    new NetworkOrNewerRefreshCallback(opener, 1999)
        .containerRefreshSuccess(container, RefreshType.SAVED);
    assertSame(container, future.get());

    // A NETWORK result completes a fresh future even with the 2000 callback, whether it is a
    // success or a failure.
    future = waiting();
    callback.containerRefreshSuccess(container, RefreshType.NETWORK);
    assertTrue(future.isDone());
    future = waiting();
    callback.containerRefreshFailure(container, RefreshType.NETWORK, RefreshFailure.NO_NETWORK);
    assertTrue(future.isDone());
  }

  @Test
  public void anySuccessRefreshCallbackNotifiesOnAnySuccessAndNetworkFailure() {
    AnySuccessRefreshCallback callback = new AnySuccessRefreshCallback(opener);
    ContainerFutureImpl future = waiting();
    // A failed SAVED load leaves the future pending, and the next SAVED success completes it.
    callback.containerRefreshFailure(container, RefreshType.SAVED, RefreshFailure.IO_ERROR);
    assertFalse(future.isDone());
    callback.containerRefreshSuccess(container, RefreshType.SAVED);
    assertTrue(future.isDone());
    future = waiting();
    callback.containerRefreshFailure(container, RefreshType.NETWORK, RefreshFailure.NO_NETWORK);
    assertTrue(future.isDone());
  }
}
