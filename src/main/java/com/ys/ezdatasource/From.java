package com.ys.ezdatasource;

/** Where a result handed to a listener came from. */
public enum From {
    REMOTE
}
