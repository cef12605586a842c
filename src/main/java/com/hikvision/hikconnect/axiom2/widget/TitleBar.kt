package com.hikvision.hikconnect.axiom2.widget

/** The hub screens' title bar is the app's one. */
typealias TitleBar = com.hikvision.hikconnect.library.view.TitleBar
