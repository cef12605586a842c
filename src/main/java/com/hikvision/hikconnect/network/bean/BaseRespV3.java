package com.hikvision.hikconnect.network.bean;

/** The cloud's V3 reply: meta.code 200 is success; httpCode is the HTTP status, set by the client. */
public class BaseRespV3 {
    public transient int httpCode;
    public Meta meta;

    public static class Meta {
        public int code;
        public String message;
    }
}
