package com.google.tagmanager;

import com.google.tagmanager.Container.RefreshFailure;
import com.google.tagmanager.Container.RefreshType;

/**
 * A Container Refresh Callback that notifies the opener after a network refresh, or after any
 * other successful refresh once the opener's container was refreshed later than the given time.
 */
final class NetworkOrNewerRefreshCallback implements Container.Callback {
  private ContainerOpener opener;
  private final long lastRefreshTime;

  public NetworkOrNewerRefreshCallback(ContainerOpener opener, long lastRefreshTime) {
    this.opener = opener;
    this.lastRefreshTime = lastRefreshTime;
  }

  @Override
  public void containerRefreshBegin(Container container, RefreshType refreshType) {
    // Nothing needs to be done at the beginning of a Container refresh
  }
  
  @Override
  public void containerRefreshSuccess(Container container, RefreshType refreshType) {
    // A non-network success notifies only when the container was refreshed after the given time,
    // e.g. last refresh 2000 > 1000 notifies.
    if (refreshType == RefreshType.NETWORK
        || lastRefreshTime < this.opener.mContainer.getLastRefreshTime()) {
      opener.callNotifiers(container);
    }
  }
  
  @Override
  public void containerRefreshFailure(Container container, RefreshType refreshType,
      RefreshFailure failure) {
    // Only network failures notify, since they end the final attempt.
    if (refreshType == RefreshType.NETWORK) {
      opener.callNotifiers(container);
    }
  }
}
