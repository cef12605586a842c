/*
 * Declares a screen with no members of its own; everything comes from PlainScreen.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.wifichange

import com.hikvision.hikconnect.axiom2.base.PlainScreen

class WifiChangeActivity : PlainScreen()
