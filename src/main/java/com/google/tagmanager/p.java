package com.google.tagmanager;

import com.google.tagmanager.Container.RefreshFailure;
import com.google.tagmanager.Container.RefreshType;

/**
 * A Container Refresh Callback that notifies the opener after a network refresh, or after any
 * other successful refresh once the opener's container was refreshed later than the given time.
 */
final class p implements Container.Callback {
  private ContainerOpener b;
  private final long a;

  public p(ContainerOpener opener, long lastRefreshTime) {
    this.b = opener;
    this.a = lastRefreshTime;
  }

  @Override
  public void containerRefreshBegin(Container container, RefreshType refreshType) {
    // Nothing needs to be done at the beginning of a Container refresh
  }
  
  @Override
  public void containerRefreshSuccess(Container container, RefreshType refreshType) {
    // A non-network success notifies only when the container was refreshed after the given time,
    // e.g. last refresh 2000 > 1000 notifies.
    if (refreshType == RefreshType.NETWORK || a < this.b.mContainer.getLastRefreshTime()) {
      b.callNotifiers(container);
    }
  }
  
  @Override
  public void containerRefreshFailure(Container container, RefreshType refreshType,
      RefreshFailure failure) {
    // Only network failures notify, since they end the final attempt.
    if (refreshType == RefreshType.NETWORK) {
      b.callNotifiers(container);
    }
  }
}
