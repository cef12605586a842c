package com.hikvision.hikconnect

import java.io.File

/**
 * Robolectric's application for the tests and the start command (Robolectric picks "Test" + the
 * manifest's application name). On a phone ARouter finds its generated route classes by scanning
 * the dex files; on the JVM there is no dex, so this host lists the classes kapt generated and
 * seeds ARouter's route cache with them before App starts ARouter.
 */
class TestApp : App() {
    override fun onCreate() {
        val pkg = "com.alibaba.android.arouter.routes"
        val dirs = javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList().filter { it.protocol == "file" }
        val routes = dirs.flatMap { File(it.toURI()).list().orEmpty().asList() }.map { "$pkg." + it.removeSuffix(".class") }.toSet()
        val info = packageManager.getPackageInfo(packageName, 0)
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", routes)
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        super.onCreate()
    }
}
