package com.hikvision.hikconnect.log.dclog.event

/** An analytics event: a button of the app was used; extra is its JSON payload. */
class AppBtnEvent(val eventId: Int, val extra: String)
