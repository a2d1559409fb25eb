package com.lc.lc_484.jobs

import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.TestBackend
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lc.lc_484.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Square and activities (catalogue jobs 49, 52) through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest {

    /** Job 49 (list and like): another user's post shows on the square; liking it reaches the server and notifies its author. */
    @Test
    fun squarePost() {
        val (authorToken, authorId) = AppDriver.serverLogin("13800004900")
        val body = JsonObject().apply { addProperty("content", "广场第一帖：今天天气不错"); addProperty("status", "1") }.toString()
        OkHttpClient().newCall(
            Request.Builder().url(TestBackend.server.baseUrl() + "square/post").header("Authorization", authorToken)
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        val post = TestBackend.server.debugState().getAsJsonObject("posts").entrySet().single { it.value.asJsonObject["userId"]?.asString == authorId }

        val (app, uid) = AppDriver.launchLoggedInWithId("13800004901")
        app.click("广场")
        app.waitForText("广场第一帖：今天天气不错")
        app.clickAny("点赞")
        app.waitUntil("the like on the server") {
            TestBackend.server.debugState().getAsJsonObject("postLikes").getAsJsonArray(post.key)?.any { it.asString == uid } == true
        }
        assertTrue(TestBackend.server.debugState().getAsJsonArray("notices").any { it.asJsonObject["toUserId"]?.asString == authorId })
    }

    /**
     * Job 49 (post with an image): an empty post is refused; text plus a picked image uploads the image and
     * publishes the post with its url on the server.
     */
    @Test
    fun job49_postWithImage() {
        val phone = "13955004900"
        val app = homeLoggedIn(phone)
        val str = { id: Int -> app.activity.getString(id) }
        app.click(str(R.string.nav_square))
        app.click(str(R.string.square_post))
        app.waitForText(str(R.string.square_post_title))
        app.click(str(R.string.square_post_publish))
        app.waitUntil("empty post refused") { ShadowToast.getTextOfLatestToast() == str(R.string.toast_square_post_empty) }
        fun myPosts() = state().getAsJsonObject("posts").entrySet().map { it.value.asJsonObject }.filter { it["userId"]?.asString == uidOf(phone) }
        assertTrue(myPosts().isEmpty())

        app.typeInto(str(R.string.square_post_hint), "海边的日落，配一张图")
        // the add tile, then 图片 in the media dialog; the picker answers with a photo file
        app.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        app.idle()
        app.click(str(R.string.square_post_media_image))
        app.idle(200)
        val photo = java.io.File(app.activity.cacheDir, "sunset.jpg").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
        val shadow = shadowOf(app.activity)
        val request = checkNotNull(shadow.nextStartedActivityForResult) { "no picker started" }
        shadow.receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        app.waitUntil("image uploaded") { state().getAsJsonArray("uploads").toString().contains("sunset") }
        app.waitUntil("the tile shows the uploaded url") { app.find("删除图片") != null }
        Thread.sleep(2_100) // the publish button ignores a second tap within 2 s of wall time
        app.click(str(R.string.square_post_publish))
        app.waitUntil("post on the server") { myPosts().size == 1 }
        val post = myPosts().single()
        assertEquals("海边的日落，配一张图", post["content"].asString)
        assertTrue(post.toString(), post.toString().contains("http"))
        app.waitForText("海边的日落，配一张图")
    }

    /** Job 49 (comment): the reply icon of a post opens its comments; a comment sent there is stored on the server and listed. */
    @Test
    fun job49_commentOnPost() {
        val (authorToken, _) = AppDriver.serverLogin("13955004910")
        val body = JsonObject().apply { addProperty("content", "周末一起去爬山吗"); addProperty("status", "1") }.toString()
        OkHttpClient().newCall(
            Request.Builder().url(TestBackend.server.baseUrl() + "square/post").header("Authorization", authorToken)
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        val postId = state().getAsJsonObject("posts").entrySet().single { it.value.asJsonObject["content"]?.asString == "周末一起去爬山吗" }.key

        val phone = "13955004911"
        val app = homeLoggedIn(phone)
        val str = { id: Int -> app.activity.getString(id) }
        app.click(str(R.string.nav_square))
        app.waitForText("周末一起去爬山吗")
        app.clickDescribedBeside("周末一起去爬山吗", str(R.string.action_reply))
        app.click(str(R.string.hint_comment_input))
        app.typeInto(str(R.string.hint_post_comment), "算我一个！")
        app.click(str(R.string.action_send))
        app.waitUntil("comment on the server") {
            state().getAsJsonObject("comments").entrySet().any { it.value.asJsonObject["content"]?.asString == "算我一个！" && it.value.toString().contains(postId) }
        }
        app.waitForText("算我一个！")
        // A reply to that comment is filed under it, not as another comment on the post
        app.clickLast(str(R.string.action_reply))
        app.type("我也去", 0)
        app.click(str(R.string.action_send))
        val comments = { state().getAsJsonObject("comments").entrySet().associate { it.value.asJsonObject["content"]?.asString to it.value.asJsonObject } }
        app.waitUntil("the reply on the server") { "我也去" in comments() }
        assertEquals(comments().getValue("算我一个！")["id"].asString, comments().getValue("我也去")["rootId"].asString)
    }

    /** Another user's square post, published over HTTP; returns the author's id. */
    private fun postAs(phone: String, content: String): String {
        val (token, uid) = AppDriver.serverLogin(phone)
        val body = JsonObject().apply { addProperty("content", content); addProperty("status", "1") }.toString()
        OkHttpClient().newCall(
            Request.Builder().url(TestBackend.server.baseUrl() + "square/post").header("Authorization", token)
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        return uid
    }

    /** Clicks the last clickable node showing exactly [text] (for labels shown more than once). */
    private fun AppDriver.clickLast(text: String) {
        waitForText(text)
        var node: SemanticsNode? = nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node).config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    /**
     * Job 50: the author's name on a square post opens their page; following them reaches the server, and their
     * fans list then shows me.
     */
    @Test
    fun job50_userPageAndFollow() {
        val authorId = postAs("13955005010", "新书连载中，欢迎来看")
        val phone = "13955005011"
        val app = homeLoggedIn(phone)
        val str = { id: Int -> app.activity.getString(id) }
        app.click(str(R.string.nav_square))
        app.waitForText("新书连载中，欢迎来看")
        app.click("用户5010")
        app.waitForText(str(R.string.fans_count))
        app.clickLast(str(R.string.follow))
        app.waitForText(str(R.string.followed))
        val me = uidOf(phone)
        app.waitUntil("the follow on the server") { state().getAsJsonObject("follows").getAsJsonArray(me)?.any { it.asString == authorId } == true }
        app.click(str(R.string.fans_count))
        app.clickLast(str(R.string.fans_count))
        app.waitForText("用户5011")
    }

    /** The top bar's notification button on the Mine tab (an icon without a label, left of the settings icon). */
    private fun AppDriver.clickNotificationsIcon() {
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        val icons = nodes().filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.top < 200f &&
                n.all().none { it.config.getOrNull(SemanticsProperties.Text) != null || it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
        }.sortedBy { it.boundsInRoot.left }
        icons[icons.size - 2].config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    /**
     * Job 51: the Mine tab's badge shows the server's unread count; opening a category (关注) reads all of it,
     * opening a system notice reads that one, and the badge goes down by as many.
     */
    @Test
    fun job51_messagesAndNotices() {
        val phone = "13955005100"
        AppDriver.signIn(phone)
        val me = uidOf(phone)
        val (fanToken, _) = AppDriver.serverLogin("13955005101")
        OkHttpClient().newCall(Request.Builder().url(TestBackend.server.baseUrl() + "follow/$me").header("Authorization", fanToken)
            .post("{}".toRequestBody("application/json".toMediaType())).build()).execute().close()
        fun mine() = state().getAsJsonArray("notices").map { it.asJsonObject }.filter { it["toUserId"]?.asString == me }
        fun unread() = mine().count { it["izRead"]?.asInt == 0 }
        val before = unread()
        assertTrue(mine().any { it["type"].asString == "follow" })

        val app = homeLoggedIn(phone)
        val str = { id: Int -> app.activity.getString(id) }
        app.click(str(R.string.nav_mine))
        app.waitForText(before.toString())
        app.clickNotificationsIcon()
        app.waitForText(str(R.string.message_notification))
        app.click("关注")
        app.waitForText("用户5101 关注了你")
        app.waitUntil("follow notices read on the server") { mine().filter { it["type"].asString == "follow" }.all { it["izRead"].asInt == 1 } }
        app.back()
        app.click("系统通知")
        app.click("欢迎加入")
        app.waitUntil("the welcome notice read on the server") { mine().single { it["title"]?.asString == "欢迎加入" }["izRead"].asInt == 1 }
        assertEquals(before - 2, unread())
        app.back()
        app.back()
        app.back()
        app.waitForText(str(R.string.mine_astrolabe_title))
        app.waitForText((before - 2).toString())
    }

    /** Job 52 (detail): an activity in the list opens its detail: title, status and the server's content. */
    @Test
    fun job52_activityDetail() {
        val app = homeLoggedIn("13955005200")
        val str = { id: Int -> app.activity.getString(id) }
        app.click("活动")
        app.click("新人七日签到礼")
        app.waitForText(str(R.string.activity_detail_title))
        app.waitForText("新人七日签到礼")
        val content = com.google.gson.JsonParser.parseString(javaClass.classLoader!!.getResource("stubserver/seed.json")!!.readText()).asJsonObject
            .getAsJsonArray("activities").map { it.asJsonObject }.single { it["title"].asString == "新人七日签到礼" }["content"].asString
        val plain = androidx.core.text.HtmlCompat.fromHtml(content, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        app.waitUntil("the activity's content") { app.texts().any { it.trim().contains(plain.lines().first().trim()) } }
        app.waitForText(str(R.string.activity_ongoing))
    }

    /** Job 52 (list): the home page's activity tab lists the server's activities. */
    @Test
    fun activities() {
        val (app, _) = AppDriver.launchLoggedInWithId("13800005201")
        app.click("活动")
        app.waitForText("新人七日签到礼")
        app.waitForText("好书征文大赛")
    }
}
