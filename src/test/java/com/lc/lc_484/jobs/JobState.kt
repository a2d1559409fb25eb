package com.lc.lc_484.jobs

import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.TestBackend

/** The stand-in's state for the user signed in with [phone]: its id, and [key]'s entry for that id. */
fun uidOf(phone: String): String =
    TestBackend.server.debugState().getAsJsonObject("users").entrySet()
        .first { it.value.asJsonObject.get("phoneNum")?.asString?.endsWith(phone.takeLast(8)) == true }.key

fun stateOf(key: String, phone: String): String =
    TestBackend.server.debugState().get(key).asJsonObject.get(uidOf(phone))?.toString().orEmpty()

fun state(): JsonObject = TestBackend.server.debugState()

/** Signs in and dismisses the home screen's first-launch dialogs (teen mode, daily sign-in). */
fun homeLoggedIn(phone: String): AppDriver {
    val app = AppDriver.launchLoggedIn(phone)
    app.waitForText("首页", 40_000)
    app.idle(500)
    if (app.find("我知道了") != null) app.click("我知道了")
    if (app.find("关闭") != null) app.click("关闭")
    return app
}
