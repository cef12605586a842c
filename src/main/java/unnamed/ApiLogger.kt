package unnamed

import android.content.Context

/** Made before each ISAPI read; this app keeps no log of its API calls, so it holds nothing. */
@Suppress("UNUSED_PARAMETER")
class ApiLogger(context: Context)
