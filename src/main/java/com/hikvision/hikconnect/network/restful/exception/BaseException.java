package com.hikvision.hikconnect.network.restful.exception;

/** An error of the app's network calls, with the code that tells it apart. */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
