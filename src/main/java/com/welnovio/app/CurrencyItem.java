package com.welnovio.app;

import android.net.Uri;

/**
 * The converter screen's app-indexing title and URI, filled by direct field access.
 */
final class CurrencyItem {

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
