package com.lc.lc_484.jobs

import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.TestBackend
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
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

    /** Job 52 (list): the home page's activity tab lists the server's activities. */
    @Test
    fun activities() {
        val (app, _) = AppDriver.launchLoggedInWithId("13800005201")
        app.click("活动")
        app.waitForText("新人七日签到礼")
        app.waitForText("好书征文大赛")
    }
}
