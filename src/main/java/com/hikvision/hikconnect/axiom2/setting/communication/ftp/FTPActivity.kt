/*
 * Declares a screen with no members of its own; everything comes from PlainScreen.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.ftp

import com.hikvision.hikconnect.axiom2.base.PlainScreen

class FTPActivity : PlainScreen()
