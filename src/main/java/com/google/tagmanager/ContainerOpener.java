package com.google.tagmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a container and hands it to the futures waiting for it once a refresh callback says so.
 */
class ContainerOpener {
  /** The container being opened; refresh callbacks read its last refresh time. */
  final Container mContainer;
  private final List<ContainerFutureImpl> notifiers = new ArrayList<ContainerFutureImpl>();

  ContainerOpener(Container container) {
    this.mContainer = container;
  }

  synchronized void addNotifier(ContainerFutureImpl future) {
    notifiers.add(future);
  }

  /** Hands the container to each waiting future, once. */
  synchronized void callNotifiers(Container container) {
    for (ContainerFutureImpl future : notifiers) {
      future.setContainer(container);
    }
    notifiers.clear();
  }

  /** The container an opener will hand over; get blocks until it is there. */
  public interface ContainerFuture {
    Container get();

    boolean isDone();
  }
}
