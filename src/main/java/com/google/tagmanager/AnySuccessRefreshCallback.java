/*
 * Container refresh callback that notifies the opener's waiters on any successful refresh,
 * whatever its type, and on a failed refresh only when that refresh came from the network; the
 * start of a refresh is ignored.
 */
package com.google.tagmanager;

import com.google.tagmanager.Container.RefreshFailure;
import com.google.tagmanager.Container.RefreshType;

final class AnySuccessRefreshCallback implements Container.Callback {
  private ContainerOpener opener;

  public AnySuccessRefreshCallback(ContainerOpener opener) {
    this.opener = opener;
  }

  @Override
  public void containerRefreshBegin(Container container, RefreshType refreshType) {
    // Nothing needs to be done at the beginning of a Container refresh
  }

  @Override
  public void containerRefreshSuccess(Container container, RefreshType refreshType) {
    opener.callNotifiers(container);
  }

  @Override
  public void containerRefreshFailure(Container container, RefreshType refreshType,
      RefreshFailure failure) {
    // Failures from other refresh types are dropped, so they never release waiters.
    if (refreshType == RefreshType.NETWORK) {
      opener.callNotifiers(container);
    }
  }
}
