// Stand-in for Google Play services' AppIndex (host program on the device): the app-indexing service.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Void> API = new Api<Void>("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
