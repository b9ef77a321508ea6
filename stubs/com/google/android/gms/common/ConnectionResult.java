// Stand-in for the Play services connection result handed to OnConnectionFailedListener; the
// stand-in client never fails to connect, so nothing here creates one.
package com.google.android.gms.common;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
