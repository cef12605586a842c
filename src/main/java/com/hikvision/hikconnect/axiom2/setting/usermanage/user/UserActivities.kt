/*
 * Declares two screens with no members of their own, both taken wholly from PlainScreen.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.base.PlainScreen

class UserDetailActivity : PlainScreen()
class UserListActivity : PlainScreen()
