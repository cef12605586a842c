package com.hikvision.hikconnect.playui.base.page

/** How many windows a play page shows at once. */
enum class WindowMode {
    SINGLE
}
