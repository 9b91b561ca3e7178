// Stand-in for Google Play services' Status (host program on the device): the status code of a finished call.
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int statusCode;

    /** 0 means success; any other code is a failure. */
    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
