package com.hikvision.hikconnect.sdk.app

import androidx.fragment.app.FragmentActivity

/** Base of the app's activities. */
open class BaseActivity : FragmentActivity()
