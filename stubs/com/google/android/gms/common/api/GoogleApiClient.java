// Stand-in for Google Play services' GoogleApiClient (host program on the device): connecting always succeeds, since the services are present.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects synchronously: connect() calls every registered onConnected(null) before it returns,
 * and a second call does nothing until disconnect(). The library client connects asynchronously
 * and reports later instead.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new LinkedHashMap<Api<?>, Object>(builder.apis);
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
    }

    public Context getContext() {
        return context;
    }

    /** Connects at once and tells every connection callback (no hint bundle). */
    public void connect() {
        // Repeated connects, for example one from each activity start, do not call the callbacks
        // again while the client stays connected.
        if (connected) {
            return;
        }
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        // Unlike the library, disconnecting here calls no callback at all.
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<Api<?>, Object>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private FragmentActivity managingActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Connection never fails here (the services are present), so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** The client connects when the activity starts and disconnects when it stops. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managingActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(this);
            if (managingActivity != null) {
                final FragmentActivity activity = managingActivity;
                // Auto-management here listens to every activity in the application and reacts
                // only to the activity given, compared by identity. The failure listener passed to
                // enableAutoManage is dropped, and the callbacks are unregistered when that
                // activity is destroyed.
                activity.getApplication().registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            public void onActivityCreated(Activity a, Bundle state) {
                            }

                            public void onActivityStarted(Activity a) {
                                if (a == activity) client.connect();
                            }

                            public void onActivityResumed(Activity a) {
                            }

                            public void onActivityPaused(Activity a) {
                            }

                            public void onActivityStopped(Activity a) {
                                if (a == activity) client.disconnect();
                            }

                            public void onActivitySaveInstanceState(Activity a, Bundle state) {
                            }

                            public void onActivityDestroyed(Activity a) {
                                if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
                            }
                        });
            }
            return client;
        }
    }
}

