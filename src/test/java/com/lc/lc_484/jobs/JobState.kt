package com.lc.lc_484.jobs

import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.TestBackend
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The stand-in's state for the user signed in with [phone]: its id, and [key]'s entry for that id. */
fun uidOf(phone: String): String =
    TestBackend.server.debugState().getAsJsonObject("users").entrySet()
        .first { it.value.asJsonObject.get("phoneNum")?.asString?.endsWith(phone.takeLast(8)) == true }.key

fun stateOf(key: String, phone: String): String =
    TestBackend.server.debugState().get(key).asJsonObject.get(uidOf(phone))?.toString().orEmpty()

fun state(): JsonObject = TestBackend.server.debugState()

/** The coin balance of user [uid]'s wallet on the stand-in (0 before it has one). */
fun coinsOf(uid: String): Int = state().getAsJsonObject("wallets").getAsJsonObject(uid)?.get("coinBalance")?.asInt ?: 0

/** Signs in and dismisses the home screen's first-launch dialogs (teen mode, daily sign-in). */
fun homeLoggedIn(phone: String): AppDriver {
    val app = AppDriver.launchLoggedIn(phone)
    app.waitForText("首页", 40_000)
    app.idle(500)
    if (app.find("我知道了") != null) app.click("我知道了")
    if (app.find("关闭") != null) app.click("关闭")
    return app
}

/** Clicks the top-most, right-most clickable node that shows no text (an unlabelled toolbar icon). */
fun AppDriver.clickTopRightIcon() {
    fun labelled(n: androidx.compose.ui.semantics.SemanticsNode): Boolean =
        n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text) != null ||
            n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription) != null || n.children.any { labelled(it) }
    val node = nodes().filter { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null && !labelled(it) }
        .minWithOrNull(compareBy<androidx.compose.ui.semantics.SemanticsNode>({ (it.boundsInRoot.top / 20).toInt() }, { -it.boundsInRoot.right }))
    checkNotNull(node) { "no unlabelled icon on screen: ${texts()}" }.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action?.invoke()
    idle()
}

/** Clicks the node described [desc] beside [text]: in the nearest ancestor of [text] holding one (a post's or a row's icon). */
fun AppDriver.clickDescribedBeside(text: String, desc: String) {
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    fun SemanticsNode.described() = config.getOrNull(SemanticsProperties.ContentDescription)?.contains(desc) == true
    var around = find(text)
    while (around != null && around.all().none { it.described() }) around = around.parent
    var target: SemanticsNode? = checkNotNull(around) { "no \"$desc\" beside \"$text\"" }.all().first { it.described() }
    while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
    checkNotNull(target).config[SemanticsActions.OnClick].action?.invoke()
    idle()
}
