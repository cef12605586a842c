package com.hikvision.hikconnect.network.restful.exception;

/**
 * An error of a cloud call, in the client's code range (see RetrofitCallWrapper); the server's
 * description, when there is one, follows the message.
 */
public class YSNetSDKException extends BaseException {
    public YSNetSDKException(String message, int errorCode) {
        this(message, errorCode, null);
    }

    public YSNetSDKException(String message, int errorCode, String resultDes) {
        super(resultDes == null ? message : message + ": " + resultDes, errorCode);
    }

    /** flag and resp (the reply's body) are taken for the callers' sake; the body is not kept. */
    public YSNetSDKException(String message, int errorCode, String resultDes, int flag, Object resp) {
        this(message, errorCode, resultDes);
    }
}
