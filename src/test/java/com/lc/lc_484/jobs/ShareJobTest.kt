package com.lc.lc_484.jobs

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.huahuomedia.app.wxapi.WXEntryActivity
import com.lc.lc_484.R
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.tencent.mm.opensdk.constants.Build as WxBuild
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 39 (catalogue section 3): share a short drama. WeChat's part is played by the test; the app's part runs. */
@RunWith(RobolectricTestRunner::class)
// The WeChat SDK's classes carry no stack map frames: Robolectric's instrumentation makes them loadable (see ThirdPartyLoginJobsTest).
@Config(qualifiers = "w400dp-h860dp-xxhdpi", instrumentedPackages = ["com.tencent.mm.opensdk"])
class ShareJobTest {

    /**
     * Job 39: the feed's share button, then 微信 in the share dialog. The app reads the share page from the config and
     * hands WeChat the drama on screen with the page and the user's invite code; on WeChat's success (answered through
     * WXEntryActivity) it reports the share to the server, which counts it for the welfare tasks, and says 分享成功.
     */
    @Test
    fun job39_shareDrama() {
        val phone = "13966390039"
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(ThirdPartyLoginJobsTest.WECHAT_CERT))
        })
        WeChatAuthManager.wxApi = null  // made with an earlier test's context
        val app = homeLoggedIn(phone)
        pauseFrames()
        app.clickLast(app.activity.getString(R.string.nav_drama))
        app.waitUntil("the feed's share count") { app.visibleNodes().any { app.label(it) == "30" } }
        // A swipe on to the second drama: the share is of the drama on screen, not of a page composed ahead of it.
        app.nodes().first { it.config.getOrNull(SemanticsActions.PageDown) != null }.config[SemanticsActions.PageDown].action?.invoke()
        app.waitUntil("逆风翻盘 on screen") { app.visibleNodes().map { app.label(it) }.let { "逆风翻盘" in it && "奶团子驾到" !in it } }
        app.clickNode(app.visibleNodes().first { app.label(it) == "30" })
        app.clickAny(app.activity.getString(R.string.payment_wechat))

        var request: Intent? = null
        app.waitUntil("the share request sent to WeChat") { request = shadowOf(context).nextStartedActivity; request != null }
        assertEquals("com.tencent.mm", request!!.component?.packageName)
        val invite = state().getAsJsonObject("users").getAsJsonObject(uidOf(phone))["inviteCode"].asString
        val extras = request!!.extras!!
        assertEquals("逆风翻盘", SendMessageToWX.Req(extras).message.title)
        assertTrue("no share page with the invite code in $extras",
            extras.keySet().any { extras.get(it).toString().endsWith("media/share.html?inviteCode=$invite") })

        // WeChat's answer: the message was sent.
        val resp = SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; transaction = extras.getString("_wxapi_basereq_transaction") }
        val content = "weixin://sendresp?appid=wx"
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent(context, WXEntryActivity::class.java)
            .putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", WxBuild.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, WxBuild.SDK_INT, "com.tencent.mm"))).setup()
        app.waitUntil("the share on the server") { stateOf("events", phone).contains("\"share\":1") }
        app.waitUntil("分享成功") { ShadowToast.getTextOfLatestToast() == app.activity.getString(R.string.toast_share_success) }
    }
}
