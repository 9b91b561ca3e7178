package com.welnovio.app;

import android.net.Uri;

/**
 * Currency item
 */
final class CurrencyItem {

    /**
     * Plain holder for a currency entry, filled by direct field access.
     */
    Uri uri;

    String name;

    private CurrencyItem(Converter converter) {
    }

    /**
     * The byte parameter is unused and only tells this constructor apart from the private one.
     */
    CurrencyItem(Converter converter, byte ignored) {
        this(converter);
    }

}
