package com.lc.lc_484.jobs

import com.lc.lc_484.AppDriver
import com.lc.lc_484.TestBackend
import com.lc.lc_484.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Account jobs (catalogue section 3, jobs 3-13) through MainActivity's screens against the stand-in. */
// The WeChat SDK's classes carry no stack maps (Android's dexer needs none); the JVM refuses them unless
// Robolectric instruments (and so re-frames) them. The Weibo SDK's native device-id part is shadowed.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.weibo.ssosdk"], shadows = [ShadowWeiboSsoSdk::class])
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    private fun users() = state().getAsJsonObject("users").entrySet().map { it.value.asJsonObject }

    /** A fresh install: the privacy consent is agreed, and the login screen shows. */
    private fun freshLogin(): AppDriver {
        SPUtil.getInstance().clear()  // the settings singleton outlives each test's Application
        val app = AppDriver.launch()
        app.click("同意并继续")
        app.waitForText("手机验证码登录")
        return app
    }

    /**
     * Job 4: phone + SMS code through the login screen. A wrong code is refused first (the harmless mistake);
     * the code the stand-in sent logs in and leads to the main tabs, with one account on the server.
     */
    @Test
    fun job04_phoneSmsLogin() {
        val phone = "13911000004"
        val app = freshLogin()
        app.click("手机验证码登录")
        app.typeInto("请输入手机号", phone)
        app.click("获取验证码")
        app.waitUntil("the SMS code sent") { TestBackend.server.lastSmsCode(phone) != null }
        val code = TestBackend.server.lastSmsCode(phone)!!
        val wrong = if (code == "111111") "222222" else "111111"
        app.typeInto("请输入验证码", wrong)
        app.click("未选中")  // 同意用户协议与隐私政策
        app.click("立即登录")
        app.waitUntil("the wrong code refused") { lastToast() == "验证码错误" }
        assertTrue(users().none { it.get("phoneNum")?.asString == phone })

        app.type(code, 1)  // the code field
        app.click("立即登录")
        app.waitForText("首页", 40_000)
        assertEquals("登录成功", lastToast())
        assertEquals(1, users().count { it.get("phoneNum")?.asString == phone })
        assertTrue(SPUtil.getInstance().get("tokenKey", "")!!.isNotEmpty())
    }
}
