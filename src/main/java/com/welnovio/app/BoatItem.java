package com.welnovio.app;

import android.net.Uri;

/**
 * The current list page's name, length, picture, link and app-indexing URI, for sharing and app
 * indexing; fields are read and written directly by the same package.
 */
final class BoatItem {
    Uri imageUri;

    String link;
    String boatName;
    String homePort;

    String price;
    String boatLength;
    String pictureUrl;

    private BoatItem(BoatList boatList) {
    }

    /**
     * The byte parameter is unused and only selects this package-visible constructor over the
     * private one.
     */
    BoatItem(BoatList boatList, byte ignored) {
        this(boatList);
    }
}
