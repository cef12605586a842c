package com.hikvision.hikconnect.sdk.exception;

import com.hikvision.hikconnect.network.restful.exception.BaseException;

/** An alarm hub's ISAPI failure: the message is the hub's subStatusCode, the code its errorCode (-1: a reply that can't be read). */
public class AlarmHostException extends BaseException {
    public AlarmHostException(int errorCode) {
        this(null, errorCode);
    }

    public AlarmHostException(String subStatusCode, int errorCode) {
        super(subStatusCode, errorCode);
    }
}
