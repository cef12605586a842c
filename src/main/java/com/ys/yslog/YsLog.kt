package com.ys.yslog

import com.hikvision.hikconnect.log.dclog.event.AppBtnEvent
import java.util.concurrent.ConcurrentLinkedQueue

/** Analytics log: queues the events for upload (no collector is reachable here, so they stay queued). */
object YsLog {
    @JvmField
    val queue = ConcurrentLinkedQueue<AppBtnEvent>()

    @JvmStatic
    fun log(event: AppBtnEvent) {
        queue.add(event)
    }
}
