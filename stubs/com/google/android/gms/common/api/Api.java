// Stand-in for Google Play services' Api (host program on the device): names one service a client asks for.
package com.google.android.gms.common.api;

/** O is the type of the options the service takes (Void when it takes none). */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
