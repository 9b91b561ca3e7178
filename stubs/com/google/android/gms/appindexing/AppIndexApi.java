// Stand-in for Google Play services' AppIndexApi (host program on the device): keeps the actions in progress, from start to end.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppIndexApi {
    private final List<Action> started = new ArrayList<Action>();

    public synchronized PendingResult<Status> start(GoogleApiClient client, Action action) {
        started.add(action);
        return new PendingResult<Status>(new Status(0));
    }

    /** Ends the started action that has the same type, name and addresses. */
    public synchronized PendingResult<Status> end(GoogleApiClient client, Action action) {
        for (Iterator<Action> it = started.iterator(); it.hasNext();) {
            if (it.next().sameAs(action)) {
                it.remove();
                break;
            }
        }
        return new PendingResult<Status>(new Status(0));
    }
}
