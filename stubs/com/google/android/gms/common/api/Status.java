// Stand-in for the Play services status of a call: a code (0 = success) and a message.
package com.google.android.gms.common.api;

public class Status {

    public static final int SUCCESS_CODE = 0;
    public static final Status SUCCESS = new Status(SUCCESS_CODE, "success");

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Only code 0 counts as success here, while Play services also treats negative codes as
     * success.
     */
    public boolean isSuccess() {
        return statusCode == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
    }
}
