package com.lc.lc_484

import stubserver.BackendServer

/** The backend stand-in for tests: one server per class loader, and the app's base-URL setting pointed at it. */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("lc.baseUrl", it.baseUrl()) }
    }
}
