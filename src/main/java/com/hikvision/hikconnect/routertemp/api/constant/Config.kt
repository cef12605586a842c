package com.hikvision.hikconnect.routertemp.api.constant

/** The program's feature switches. */
object Config {
    /** The hub's settings let the user switch its line (the footer row opens the line-switch screen). */
    var lineSwitchEnabled = true
}
