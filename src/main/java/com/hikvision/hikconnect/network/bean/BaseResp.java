package com.hikvision.hikconnect.network.bean;

/** The cloud's V2 reply: resultCode 0 is success. */
public class BaseResp {
    public int resultCode;
    public String resultDes;
}
