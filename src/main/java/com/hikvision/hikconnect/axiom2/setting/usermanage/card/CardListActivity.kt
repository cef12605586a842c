/*
 * Declares a screen with no members of its own; everything comes from PlainScreen.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import com.hikvision.hikconnect.axiom2.base.PlainScreen

class CardListActivity : PlainScreen()
