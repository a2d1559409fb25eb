package com.lc.lc_484

import stubserver.BackendServer

/**
 * The backend stand-in for tests: one server per class loader, and the app's base-URL setting pointed at it.
 * Test classes with another Robolectric config run in another class loader with a server of its own, so each
 * access points the (JVM-wide) setting back at this class loader's server.
 */
object TestBackend {
    private val started: BackendServer by lazy { BackendServer.start(0) }

    val server: BackendServer
        get() = started.also { System.setProperty("lc.baseUrl", it.baseUrl()) }
}
