package com.hikvision.hikconnect.axiom2.http.bean.constant

/** The levels of a hub's device users, as the hub names them. */
enum class UserLevelEnum { Administrator, Installer, Operator }
