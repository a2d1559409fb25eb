package com.lc.lc_484

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Duration

/**
 * Drives the real MainActivity under Robolectric through Compose's semantics, on the real main-looper
 * dispatcher. (The compose test rule runs effects on an unconfined test dispatcher, so an effect that awaits
 * network work would go on on a background thread; here it comes back to the main looper as on a device.)
 */
class AppDriver private constructor(val activity: MainActivity) {

    /**
     * Runs the main looper for [ms] of its clock, letting background work (network, Room) post back, then lays out
     * the Compose roots that wait for it (on a device the next draw does that; Robolectric draws nothing).
     */
    fun idle(ms: Long = 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        composeRoots().filter { it.view.isAttachedToWindow && it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
        Thread.sleep(2)
    }

    /** Every window's Compose roots: the activity's and those of dialogs and popups. */
    private fun composeRoots(): List<ViewRootForTest> = WindowManagerGlobal.getInstance().viewRootNames.mapNotNull {
        WindowManagerGlobal.getInstance().getRootView(it)
    }.flatMap { roots(it) }

    fun nodes(): List<SemanticsNode> = composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    fun texts(): List<String> = nodes().flatMap { n ->
        (n.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
    }

    fun find(text: String): SemanticsNode? = nodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
    }

    /** Pumps the app until [predicate] holds, or fails after [timeoutMs] of wall time. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, predicate: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!predicate()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${texts()}" }
            idle()
        }
    }

    fun waitForText(text: String, timeoutMs: Long = 20_000) = waitUntil("\"$text\"", timeoutMs) { find(text) != null }

    /** Clicks the nearest clickable node at or above the one showing [text]. */
    fun click(text: String) {
        waitForText(text)
        var node: SemanticsNode? = find(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "nothing clickable around \"$text\"" }.config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    /** Types [value] into the text field showing [hint] (its placeholder, label or current text). */
    fun typeInto(hint: String, value: String) {
        waitForText(hint)
        var node: SemanticsNode? = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null &&
                (n.config.getOrNull(SemanticsProperties.EditableText)?.text == hint ||
                    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == hint } == true)
        } ?: find(hint)
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        focus(checkNotNull(node) { "no text field around \"$hint\"" })
        node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        idle()
    }

    /**
     * Focuses the text field [node] as a user's tap does before typing. A field given text while unfocused keeps
     * the layout of its old text until the next frame; a screen that focuses it in between (after a delay, as
     * the comment sheet does) makes Compose measure the new selection against the old layout, which throws.
     */
    private fun focus(node: SemanticsNode) {
        if (node.config.getOrNull(SemanticsProperties.Focused) == true) return
        node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        idle()
    }

    /** Types [text] into the [index]th editable field on screen (SemanticsActions.SetText). */
    fun type(text: String, index: Int = 0) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        focus(fields[index])
        fields[index].config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        idle()
    }

    /** Sends the IME action (search/done) of the [index]th editable field. */
    fun imeAction(index: Int = 0) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
        fields[index].config[SemanticsActions.OnImeAction].action?.invoke()
        idle()
    }

    /** Scrolls every scrollable node until [text] shows, or fails. */
    fun scrollTo(text: String, steps: Int = 30) {
        repeat(steps) {
            if (find(text) != null) return
            nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 600f) }
            idle(50)
        }
        waitForText(text, 2_000)
    }

    /** Clicks the first node showing [text] that has something clickable at or above it (for texts shown twice). */
    fun clickAny(text: String) {
        waitForText(text)
        val target = nodes().filter { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
        }.firstNotNullOfOrNull { n ->
            var node: SemanticsNode? = n
            while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
            node
        }
        checkNotNull(target) { "nothing clickable around \"$text\"" }.config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    /** Clicks the [index]th clickable node whose text contains [part]. */
    fun clickContaining(part: String, index: Int = 0) {
        waitUntil("text containing \"$part\"") { containing(part).size > index }
        var node: SemanticsNode? = containing(part)[index]
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "nothing clickable around \"$part\"" }.config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    fun containing(part: String): List<SemanticsNode> = nodes().filter { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(part) } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.any { it.contains(part) } == true
    }

    /** The first android View of type [T] in the activity's window (e.g. the reader's PageView). */
    inline fun <reified T : View> view(): T? = allViews(activity.window.decorView).firstNotNullOfOrNull { it as? T }

    fun allViews(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** Taps [view] at ([xFraction], [yFraction]) of its size with a down/up pair of touch events. */
    fun tap(view: View, xFraction: Float, yFraction: Float = 0.5f) {
        val x = view.width * xFraction
        val y = view.height * yFraction
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Presses the system back button. */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private var last: org.robolectric.android.controller.ActivityController<MainActivity>? = null
        /** Starts the backend stand-in (once), then MainActivity. */
        fun launch(): AppDriver {
            TestBackend.server
            // The previous test's activity would otherwise stay resumed in this class loader, its screens still running.
            last?.let { runCatching { it.pause().stop().destroy() } }
            resumeComposeDispatcher()
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            last = controller
            return AppDriver(controller.get()).also { it.idle() }
        }

        /**
         * Robolectric empties the main looper between tests; a dispatch that Compose's AndroidUiDispatcher had posted
         * goes with it, and the dispatcher (one per class loader) stays "scheduled" for good. Runs that dispatch.
         */
        private fun resumeComposeDispatcher() {
            val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
            val callback = dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
            (callback as Runnable).run()
            (callback as android.view.Choreographer.FrameCallback).doFrame(System.nanoTime())
        }

        /** Logs [phone] in on the stand-in (SMS code, then login, as the login screen does); returns its token and user id. */
        fun serverLogin(phone: String): Pair<String, String> {
            val server = TestBackend.server
            val http = okhttp3.OkHttpClient()
            fun call(req: okhttp3.Request): com.google.gson.JsonObject = http.newCall(req).execute().use {
                com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject
            }
            call(okhttp3.Request.Builder().url(server.baseUrl() + "auth/sendCode?phoneNumber=$phone").build())
            val body = com.google.gson.JsonObject().apply {
                addProperty("loginType", "PHONE_CODE"); addProperty("phoneNumber", phone); addProperty("verifyCode", server.lastSmsCode(phone))
            }.toString()
            val result = call(okhttp3.Request.Builder().url(server.baseUrl() + "auth/login")
                .post(body.toRequestBody("application/json".toMediaType())).build()).getAsJsonObject("result")
            return result.get("token").asString to result.getAsJsonObject("userInfo").get("id").asString
        }

        /**
         * Logs [phone] in, stores the token where the app keeps it, marks the privacy consent agreed, then starts
         * MainActivity: the splash leads to the main screen. Returns the driver and the user id.
         */
        fun launchLoggedInWithId(phone: String): Pair<AppDriver, String> {
            val (token, uid) = serverLogin(phone)
            val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            com.lc.lc_484.utils.SPUtil.getInstance(context).put("tokenKey", token)
            context.getSharedPreferences("privacy_consent", android.content.Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit()
            return launch() to uid
        }

        /** Signs [phone] in on the stand-in by SMS code, stores the token and the privacy consent as the app does, then launches. */
        fun launchLoggedIn(phone: String): AppDriver {
            signIn(phone)
            return launch()
        }

        /** Signs [phone] in on the stand-in by SMS code and stores the token and the privacy consent as the app does. */
        fun signIn(phone: String) {
            val server = TestBackend.server
            val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            com.lc.lc_484.utils.ContextUtils.initAppContext(context)
            val repo = repository()
            val token = kotlinx.coroutines.runBlocking {
                com.lc.lc_484.utils.SPUtil.getInstance(context).put("tokenKey", "")
                check(repo.sendSmsCode(phone, "1").isSuccess) { "sendCode refused for $phone" }
                repo.login(com.lc.lc_484.model.request.LoginParam(loginType = "PHONE_CODE", phoneNumber = phone,
                    verifyCode = server.lastSmsCode(phone))).result!!.token!!
            }
            com.lc.lc_484.utils.SPUtil.getInstance(context).put("tokenKey", token)
            com.lc.lc_484.utils.PrivacyConsentManager.markAgreed()
        }

        /** The app's repository on the stand-in, sending the token stored by [signIn]. */
        fun repository(): com.lc.lc_484.repository.RemoteRepository {
            TestBackend.server
            val retrofit = com.lc.lc_484.di.NetworkModule.let { it.provideRetrofit(it.provideOkHttpClient(), it.provideGson()) }
            return com.lc.lc_484.repository.RemoteRepository(com.lc.lc_484.di.NetworkModule.provideApiService(retrofit))
        }
    }
}
