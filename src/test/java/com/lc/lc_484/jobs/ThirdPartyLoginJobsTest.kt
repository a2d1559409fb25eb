package com.lc.lc_484.jobs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.open.douyin.DouYinOpenApiImpl
import com.huahuomedia.app.wxapi.WXEntryActivity
import com.lc.lc_484.AppDriver
import com.lc.lc_484.R
import com.lc.lc_484.TestBackend
import com.lc.lc_484.sdk.douyin.DouYinEntryActivity
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.PrivacyConsentManager
import com.lc.lc_484.utils.SPUtil
import com.tencent.mm.opensdk.constants.Build as WxBuild
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Account jobs 3, 5, 6, 7 (one-tap, WeChat, Douyin, Weibo login) from the login screen, against the stand-in.
 * Each test plays the other app's part where the app's SDK reads its answer.
 */
@RunWith(RobolectricTestRunner::class)
// The WeChat SDK's classes carry no stack map frames (built for Android) and the Weibo SDK loads a native library:
// Robolectric's instrumentation makes both loadable on the JVM (frames recomputed, loadLibrary skipped).
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.sina.weibo.sdk", "com.weibo.ssosdk"])
class ThirdPartyLoginJobsTest {

    /** Job 3: one-tap login reports no SIM card (number-auth stand-in); the user falls back to phone + SMS code. */
    @Test
    fun job03OneTapLoginFallsBackToSms() {
        val phone = "13966000003"
        val app = loginScreen()
        app.click(app.str(R.string.desc_unselected))
        app.click(app.str(R.string.login_one_key))
        app.waitUntil("the one-tap failure toast") { ShadowToast.getTextOfLatestToast() == "未检测到sim卡" }

        app.click(app.str(R.string.login_phone_verify))
        app.typeInto(app.str(R.string.hint_input_phone), phone)
        app.click("获取验证码")
        app.waitUntil("the SMS code") { TestBackend.server.lastSmsCode(phone) != null }
        app.typeInto(app.str(R.string.hint_input_verify_code), TestBackend.server.lastSmsCode(phone))
        app.click(app.str(R.string.desc_unselected))
        app.click(app.str(R.string.login_now))
        app.waitForText(app.str(R.string.nav_mine), 40_000)
        assertNotNull(uidOf(phone))
    }

    /**
     * Job 5: WeChat login. Tapping it before ticking the agreement only shows a toast (the harmless mistake);
     * after ticking, the request goes to WeChat, whose answer (SendAuth.Resp with the same state) comes back
     * through WXEntryActivity; the server makes the WeChat user and the app lands on the main tabs.
     */
    @Test
    fun job05WeChatLogin() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(WECHAT_CERT))
        })
        val app = loginScreen()
        app.clickAny(app.str(R.string.desc_login_wechat))
        assertEquals(app.str(R.string.login_agree_policy_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(context).nextStartedActivity)

        app.click(app.str(R.string.desc_unselected))
        app.clickAny(app.str(R.string.desc_login_wechat))
        val request = checkNotNull(shadowOf(context).nextStartedActivity) { "nothing sent to WeChat" }
        assertEquals("com.tencent.mm", request.component?.packageName)
        val state = checkNotNull(request.getStringExtra("_wxapi_sendauth_req_state"))

        // WeChat's answer, as WeChat sends it to the app's entry activity.
        val code = "wx-code-0005"
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code; this.state = state }
        val content = "weixin://sendresp?appid=wx"
        val answer = Intent(context, WXEntryActivity::class.java)
            .putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", WxBuild.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, WxBuild.SDK_INT, "com.tencent.mm"))
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        app.waitForText(app.str(R.string.nav_mine), 40_000)
        assertLoggedInAs("WECHAT:$code")
    }

    /** Job 6: Douyin login. The Douyin app answers the authorize request through DouYinEntryActivity with an auth code. */
    @Test
    fun job06DouyinLogin() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val douyin = ComponentName(DouYinOpenApiImpl.DOUYIN_PACKAGE, "com.ss.android.ugc.aweme.openauthorize.AwemeAuthorizedActivity")
        shadowOf(context.packageManager).addActivityIfNotPresent(douyin)
        shadowOf(context.packageManager).addIntentFilterForActivity(douyin, IntentFilter(DouYinOpenApiImpl.ACTION_AUTHORIZE).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val app = loginScreen()
        app.click(app.str(R.string.desc_unselected))
        app.clickAny(app.str(R.string.desc_login_douyin))
        val request = checkNotNull(shadowOf(app.activity).nextStartedActivity) { "nothing sent to Douyin" }
        assertEquals(DouYinOpenApiImpl.ACTION_AUTHORIZE, request.action)
        val entry = request.getStringExtra(DouYinOpenApiImpl.EXTRA_CALLER_LOCAL_ENTRY)
        assertEquals(DouYinEntryActivity::class.java.name, entry)

        val code = "dy-code-0006"
        val answer = Intent().setClassName(context, entry!!)
            .putExtra(DouYinOpenApiImpl.EXTRA_TYPE, 2)
            .putExtra(DouYinOpenApiImpl.EXTRA_ERROR_CODE, 0)
            .putExtra(DouYinOpenApiImpl.EXTRA_AUTH_CODE, code)
            .putExtra(DouYinOpenApiImpl.EXTRA_STATE, request.getStringExtra(DouYinOpenApiImpl.EXTRA_STATE))
            .putExtra(DouYinOpenApiImpl.EXTRA_GRANTED_PERMISSIONS, request.getStringExtra(DouYinOpenApiImpl.EXTRA_SCOPE))
        Robolectric.buildActivity(DouYinEntryActivity::class.java, answer).setup()
        app.waitForText(app.str(R.string.nav_mine), 40_000)
        assertLoggedInAs("DOUYIN:$code")
    }

    /**
     * Job 7: Weibo login. The Weibo SDK opens its authorization; its answer (the access token) comes back to
     * MainActivity's onActivityResult with the SDK's request code, which hands it to WeiboAuth.
     */
    @Test
    fun job07WeiboLogin() {
        val app = loginScreen()
        app.click(app.str(R.string.desc_unselected))
        app.clickAny(app.str(R.string.desc_login_weibo))
        assertNotNull("the Weibo SDK opened no authorization", shadowOf(app.activity).nextStartedActivity)

        val token = "wb-token-0007"
        val answer = Intent().putExtra("uid", "700007").putExtra("access_token", token).putExtra("expires_in", "7200")
        shadowOf(app.activity).callOnActivityResult(32973, Activity.RESULT_OK, answer)
        app.idle()
        app.waitForText(app.str(R.string.nav_mine), 40_000)
        assertLoggedInAs("WEIBO:$token")
    }

    /** A fresh start past the privacy consent (already agreed) onto the login screen. */
    private fun loginScreen(): AppDriver {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        ContextUtils.initAppContext(context)
        SPUtil.getInstance(context).clear()  // the settings singleton outlives each test's Application
        WeChatAuthManager.wxApi = null       // so does the WeChat API object, made with an earlier test's context
        PrivacyConsentManager.markAgreed()
        val app = AppDriver.launch()
        app.waitForText(app.str(R.string.login_one_key), 40_000)
        return app
    }

    /** The server bound [thirdKey] (type:code) to a user, and the app holds a token of that user. */
    private fun assertLoggedInAs(thirdKey: String) {
        val uid = state().getAsJsonObject("thirdIds").get(thirdKey)?.asString
        assertNotNull("no user for $thirdKey on the server", uid)
        assertTrue(state().getAsJsonObject("users").has(uid))
        assertTrue(SPUtil.getInstance().get("tokenKey", "").orEmpty().isNotEmpty())
    }

    private fun AppDriver.str(id: Int): String = activity.getString(id)

    internal companion object {
        /** WeChat's signing certificate, the one the WeChat SDK checks the installed WeChat app against. */
        const val WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
