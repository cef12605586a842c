/*
 * Declares a screen with no members of its own; everything comes from PlainScreen.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import com.hikvision.hikconnect.axiom2.base.PlainScreen

class SimListActivity : PlainScreen()
