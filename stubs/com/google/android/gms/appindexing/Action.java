// Stand-in for Google Play services' app-indexing Action (host program on the device): what the user is viewing.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Keeps the four values given to newAction; sameAs compares them one by one, where two nulls count
 * as equal.
 */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    final String type;
    final String name;
    final Uri webUrl;
    final Uri appUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        this.type = type;
        this.name = name;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }

    boolean sameAs(Action other) {
        return eq(type, other.type) && eq(name, other.name) && eq(webUrl, other.webUrl) && eq(appUri, other.appUri);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
