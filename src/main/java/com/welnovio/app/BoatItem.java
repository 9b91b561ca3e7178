package com.welnovio.app;

import android.net.Uri;

/**
 * Boat item.
 */
final class BoatItem {
    /**
     * Plain holder for one list row; fields are read and written directly by the same package.
     */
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
