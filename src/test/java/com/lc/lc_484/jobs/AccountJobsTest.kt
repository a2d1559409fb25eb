package com.lc.lc_484.jobs

import com.lc.lc_484.AppDriver
import com.lc.lc_484.TestBackend
import com.lc.lc_484.utils.SPUtil
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Account jobs (catalogue section 3, jobs 4-13; the third-party logins are in ThirdPartyLoginJobsTest) through MainActivity's screens against the stand-in. */
// The WeChat SDK's classes carry no stack maps (Android's dexer needs none); the JVM refuses them unless
// Robolectric instruments (and so re-frames) them. The Weibo SDK's native device-id part and the cropper's EGL query are shadowed.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.weibo.ssosdk", "com.canhub.cropper"], shadows = [ShadowWeiboSsoSdk::class, ShadowCropBitmapUtils::class])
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

    /** Opens the Mine tab and the settings behind its top-right (unlabelled) gear icon. */
    private fun AppDriver.openSettings() {
        click("我的")
        waitForText("意见反馈")
        clickTopRightIcon()
        waitForText("退出登录")
    }

    /** Job 9: logging out ends the session on the server; a later session deletes the account, which removes the user. */
    @Test
    fun job09_logoutAndDeleteAccount() {
        val phone = "13911000009"
        var app = homeLoggedIn(phone)
        val tokens = state().get("tokens").asInt
        app.openSettings()
        app.click("退出登录")
        app.waitForText("手机验证码登录")
        assertEquals(tokens - 1, state().get("tokens").asInt)
        assertEquals("", SPUtil.getInstance().get("tokenKey", ""))

        app = homeLoggedIn(phone)
        app.openSettings()
        app.click("账号与安全")
        app.click("注销账号")
        app.click("确认注销")
        app.waitForText("手机验证码登录")
        assertTrue(users().none { it.get("phoneNum")?.asString == phone })
    }

    /** Job 10: changing the bound phone verifies the old number by SMS code, then the new one; the server holds the new number. */
    @Test
    fun job10_changePhone() {
        val phone = "13911000010"
        val newPhone = "13911000110"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.openSettings()
        app.click("账号与安全")
        app.click("手机号")
        val before = TestBackend.server.lastSmsCode(phone)
        app.typeInto("请输入原手机号", phone)
        app.click("获取验证码")
        app.waitUntil("a new code for the old number") { TestBackend.server.lastSmsCode(phone) != before }
        app.typeInto("请输入验证码", TestBackend.server.lastSmsCode(phone)!!)
        app.click("下一步")
        app.typeInto("请输入新手机号", newPhone)
        app.click("获取验证码")
        app.waitUntil("a code for the new number") { TestBackend.server.lastSmsCode(newPhone) != null }
        app.typeInto("请输入验证码", TestBackend.server.lastSmsCode(newPhone)!!)
        Thread.sleep(2_100)  // the one confirm button ignores taps within 2 s (wall time) of its last one; a person types longer
        app.click("确认更换")
        app.waitUntil("the new number on the server") {
            state().getAsJsonObject("users").getAsJsonObject(uid).get("phoneNum").asString == newPhone
        }
        app.waitUntil("the bind toast") { lastToast() == "绑定成功" }
    }

    /**
     * Job 12 (profile): the profile editor saves a new nickname and bio; the server holds both.
     */
    @Test
    fun job12_editProfile() {
        val phone = "13911000012"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.openSettings()
        app.click("个人信息")
        app.waitForText("介绍一下自己吧")
        app.type("林间读书人", 0)  // the nickname field, showing the current nickname
        app.typeInto("介绍一下自己吧", "爱看悬疑小说")
        app.click("确定")
        app.waitUntil("the profile on the server") {
            state().getAsJsonObject("users").getAsJsonObject(uid).get("nickname").asString == "林间读书人"
        }
        val user = state().getAsJsonObject("users").getAsJsonObject(uid)
        assertEquals("爱看悬疑小说", user.get("userDesc").asString)
        app.waitUntil("the saved toast") { lastToast() == "个人信息已更新" }
    }

    /**
     * Job 12 (avatar): tapping the avatar opens the photo picker; the picked photo is cropped (保存), uploaded, and
     * saved with the profile (确定), so the server holds the uploaded file's url as the user's avatar.
     */
    @Test
    fun job12_changeAvatar() {
        val phone = "13955120012"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.openSettings()
        app.click("个人信息")
        app.click("用户头像")
        val shadow = shadowOf(app.activity)
        app.waitUntil("the photo picker") { shadow.peekNextStartedActivityForResult() != null }
        val request = shadow.nextStartedActivityForResult
        val photo = java.io.File(app.activity.cacheDir, "portrait.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo)
        shadow.receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        app.waitForText("裁剪图片")
        app.waitUntil("the photo in the cropper") { app.view<com.canhub.cropper.CropImageView>()?.imageUri != null }
        app.click("保存")
        // back on the profile: the crop uploads, and its url replaces the local path once the answer is in
        val profile = androidx.lifecycle.ViewModelProvider(app.activity)[com.lc.lc_484.viewmodel.MineViewModel::class.java]
        app.waitUntil("the crop uploaded") { profile.cropImage.value == null && upload(uid) != null }
        val name = upload(uid)!!.get("name").asString
        app.click("确定")
        app.waitUntil("the avatar on the server") {
            state().getAsJsonObject("users").getAsJsonObject(uid).get("avatar").asString.endsWith("/sys/common/static/upload/$name")
        }
        app.waitUntil("the saved toast") { lastToast() == "个人信息已更新" }
    }

    private fun upload(uid: String) = state().getAsJsonArray("uploads").map { it.asJsonObject }.lastOrNull { it.get("userId")?.asString == uid }

    /** Job 13: real-name verification sends name and ID number from the Mine tab; the server holds it for review. */
    @Test
    fun job13_realNameVerification() {
        val phone = "13911000013"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.click("我的")
        app.scrollTo("实名认证")
        app.click("实名认证")
        app.typeInto("请输入真实姓名", "林小满")
        app.typeInto("请输入身份证号", "11010519491231002X")
        app.click("立即认证")
        app.waitUntil("the submission toast") { lastToast() == "实名信息已提交" }
        val user = state().getAsJsonObject("users").getAsJsonObject(uid)
        assertEquals("林小满", user.get("realname").asString)
        assertEquals("11010519491231002X", user.get("idCardNo").asString)
        assertTrue(user.get("izRealnameAuth").asString in setOf("3", "1"))
    }
}
