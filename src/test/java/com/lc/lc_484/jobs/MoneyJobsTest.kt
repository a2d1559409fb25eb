package com.lc.lc_484.jobs

import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.model.request.RealNameParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.DateTimeUtils

/** Money and welfare jobs (catalogue section 3, 40-48) through MainActivity's screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest {

    /** Signs [phone] in, dismisses the home screen's first-launch dialogs and opens the Mine tab. */
    private fun openMine(phone: String): AppDriver {
        val app = homeLoggedIn(phone)
        app.click("我的")
        app.waitForText("我的资产")
        return app
    }

    /** Mine → the welfare centre entry of the function menu. */
    private fun openWelfare(phone: String): AppDriver {
        val app = openMine(phone)
        app.scrollTo("福利中心")
        app.click("福利中心")
        app.waitForText("立即签到")
        return app
    }

    /** Mine → settings (the unlabelled gear at the top right) → pay settings → my bank cards. */
    private fun openBankCards(phone: String): AppDriver {
        val app = openMine(phone)
        app.clickTopRightIcon()
        app.click("支付设置")
        app.click("我的银行卡")
        app.waitForText("添加银行卡")
        return app
    }

    private fun realNameOnServer(phone: String) {
        AppDriver.signIn(phone)
        val repo = AppDriver.repository()
        runBlocking {
            assertTrue(repo.realNameAuth(RealNameParam("周明远", "11010519491231002X", phone)).isSuccess)
            repo.getUserInfo() // the stand-in approves on its next request
        }
    }

    private fun rows(key: String, uid: String): List<JsonObject> {
        val v = state().get(key)
        val all = if (v.isJsonArray) v.asJsonArray.map { it.asJsonObject }
        else v.asJsonObject.entrySet().mapNotNull { it.value.takeIf { e -> e.isJsonObject }?.asJsonObject }
        return all.filter { it.get("userId")?.asString == uid }
    }

    /** Job 40: the welfare centre's sign-in button signs today in; it turns to "signed" and the coins are booked. */
    @Test
    fun job40_dailySignIn() {
        val phone = "13922004001"
        val app = openWelfare(phone)
        app.click("立即签到")
        app.waitForText("今日已签到")
        val uid = uidOf(phone)
        assertEquals(1, state().getAsJsonObject("signIns").getAsJsonObject(uid).size())
        assertTrue(rows("ledger", uid).any { it.toString().contains("连续签到第1天") })
    }

    /** Job 41: a done task (first novel on the shelf) is claimed in the welfare centre; the reward is booked. */
    @Test
    fun job41_claimTaskReward() {
        val phone = "13922004101"
        AppDriver.signIn(phone)
        runBlocking {
            assertTrue(AppDriver.repository().addBookshelf(JsonObject().apply { addProperty("novelId", "1001") }).isSuccess)
        }
        val app = openWelfare(phone)
        app.scrollTo("首次加入书架")
        app.clickBeside("首次加入书架", "立即领取")
        app.waitUntil("the claim on the server") { state().getAsJsonObject("claims").toString().contains("task_first_shelf") }
        app.waitUntil("the claimed label") { app.rowOf("首次加入书架", "已领取") != null }
        assertTrue(rows("ledger", uidOf(phone)).any { it.toString().contains("首次加入书架") })
    }

    /**
     * Job 42: with ten minutes of drama watched, the red-packet task starts the rain; a caught packet is claimed
     * from the result dialog and booked. (The game runs its own 5 s countdown and 30 s of play in wall time.)
     */
    @Test
    fun job42_redPacketRain() {
        val phone = "13922004201"
        AppDriver.signIn(phone)
        runBlocking { assertTrue(AppDriver.repository().recordReadTime(600, "1").isSuccess) }
        val app = openWelfare(phone)
        app.clickBeside("看剧10分钟领红包", "立即领取")
        app.waitForText("红包雨即将开始")
        app.waitUntil("the rain to start", 15_000) { app.find("红包雨即将开始") == null }
        app.catchOnePacket()
        app.waitForText("恭喜你", 45_000)
        app.click("确定")
        val uid = uidOf(phone)
        app.waitUntil("the red packet on the server") { rows("ledger", uid).any { it.toString().contains("看剧10分钟领红包") } }
        assertTrue(state().getAsJsonObject("claims").toString().contains("task_watch_packet"))
    }

    /** Job 43: the "reserve" task leads to the reservation page; reserving today is stored on the server. */
    @Test
    fun job43_reserveTomorrowsReward() {
        val phone = "13922004301"
        val app = openWelfare(phone)
        app.scrollTo("预约领取")
        app.clickBeside("预约领取", "去预约")
        app.click("立即预约")
        app.waitForText("已预约")
        val uid = uidOf(phone)
        val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
        assertTrue(state().getAsJsonObject("welfareReservations").getAsJsonObject(uid).has(today))
    }

    /** Job 44: the asset card leads to the wallet, which shows the balance and the records (the new-user gift). */
    @Test
    fun job44_walletAndRecords() {
        val app = openMine("13922004401")
        app.click("我的资产")
        app.waitForText("钱包明细")
        app.waitForText("新人礼包")
    }

    /** Job 45: recharge creates an unpaid order for the first template (payment itself is not rebuilt). */
    @Test
    fun job45_rechargeCreatesOrder() {
        val phone = "13922004501"
        val app = openMine(phone)
        app.click("充值")
        app.waitForText("立即充值")
        app.click("立即充值")
        val uid = uidOf(phone)
        app.waitUntil("the recharge order") { rows("orders", uid).isNotEmpty() }
        val order = rows("orders", uid).single()
        assertEquals("rt1", order.get("templateId").asString)
        assertEquals("wechat", order.get("payChannel").asString)
        assertEquals("0", order.get("status").asString)
    }

    /** Job 47: a verified user adds a bank card; it is stored on the server and listed. */
    @Test
    fun job47_bindBankCard() {
        val phone = "13922004701"
        realNameOnServer(phone)
        val app = openBankCards(phone)
        app.click("添加银行卡")
        app.typeInto("请输入银行卡号", "6222021234567890123")
        app.typeInto("请输入银行名称", "工商银行")
        app.click("确认添加")
        val uid = uidOf(phone)
        app.waitUntil("the card on the server") { rows("bankCards", uid).isNotEmpty() }
        assertEquals("6222021234567890123", rows("bankCards", uid).single().get("cardNumber").asString)
        app.waitForText("添加银行卡")
    }

    /** Job 47, a mistake: a card number that is too short is refused; the form stays and nothing is stored. */
    @Test
    fun job47_badCardNumberRefused() {
        val phone = "13922004702"
        realNameOnServer(phone)
        val app = openBankCards(phone)
        app.click("添加银行卡")
        app.typeInto("请输入银行卡号", "62220")
        app.typeInto("请输入银行名称", "工商银行")
        app.click("确认添加")
        app.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "银行卡号格式不正确" }
        assertTrue(rows("bankCards", uidOf(phone)).isEmpty())
        app.waitForText("确认添加")
    }

    /** Job 48: a new user fills in a friend's invite code; the server binds the inviter and rewards it; 推荐有赏 saves the invite card. */
    @Test
    fun job48_fillInviteCode() {
        val (_, inviterId) = AppDriver.serverLogin("13922004801")
        val code = state().getAsJsonObject("users").getAsJsonObject(inviterId).get("inviteCode").asString
        val phone = "13922004802"
        val app = openMine(phone)
        app.scrollTo("填写邀请码")
        app.click("填写邀请码")
        app.typeInto("请输入邀请码", code)
        app.click("确定")
        val uid = uidOf(phone)
        app.waitUntil("the inviter on the server") {
            state().getAsJsonObject("users").getAsJsonObject(uid).get("inviter")?.asString == inviterId
        }
        assertTrue(rows("ledger", inviterId).any { it.toString().contains("邀请好友奖励") })

        // 推荐有赏 → 保存图片: the invite card drawn off screen, saved as a MediaStore image (no media provider here: the
        // test takes the stream the app opens for its entry). Legacy graphics draw no pixels: the PNG is checked for the
        // card's size, 1080 px wide and 40dp + the card's aspect-ratio height tall.
        val myCode = state().getAsJsonObject("users").getAsJsonObject(uid).get("inviteCode").asString
        val media = shadowOf(app.activity.contentResolver).apply { setNextDatabaseIdForInserts(0) }
        val png = java.io.ByteArrayOutputStream()
        media.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), png)
        app.scrollTo("推荐有赏")
        app.click("推荐有赏")
        app.waitForText("邀请码：$myCode")
        app.click("保存图片")
        app.click("允许")
        app.waitUntil("the saved toast") { ShadowToast.getTextOfLatestToast() == "二维码已保存到相册" }
        val entry = media.insertStatements.single().contentValues
        assertTrue(entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("Share_"))
        assertEquals(android.os.Environment.DIRECTORY_PICTURES, entry.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        val image = javax.imageio.ImageIO.read(png.toByteArray().inputStream())
        val d = app.activity.resources.displayMetrics.density
        assertEquals(1080, image.width)
        assertEquals(40 * d + (1080 - 32 * d) / 0.8738269f, image.height.toFloat(), 1.5f)
    }

    // ---------------------------------------------------------------- helpers

    private fun SemanticsNode.shows(text: String): Boolean =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true

    private fun SemanticsNode.subtree(): List<SemanticsNode> = listOf(this) + children.flatMap { it.subtree() }

    /** The smallest node around [label] that also holds [text]: [label]'s row. */
    private fun AppDriver.rowOf(label: String, text: String): SemanticsNode? {
        var node = find(label)
        while (node != null && node.subtree().none { it.shows(text) }) node = node.parent
        return node
    }

    /** Clicks the button showing [button] in the row of [label] (for buttons whose text shows on several rows). */
    private fun AppDriver.clickBeside(label: String, button: String) {
        waitUntil("\"$button\" beside \"$label\"") { rowOf(label, button) != null }
        var node: SemanticsNode? = rowOf(label, button)!!.subtree().first { it.shows(button) }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "nothing clickable around \"$button\"" }.config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    /** Taps a grid over the rain's canvas, sweep after sweep, until one packet is caught (the "x0" counter moves). */
    private fun AppDriver.catchOnePacket() {
        val root = allViews(activity.window.decorView).first { it is androidx.compose.ui.platform.ViewRootForTest }
        val dp = activity.resources.displayMetrics.density
        val clock = containing("剩余时间").first().boundsInRoot
        val counter = find("x0")!!.boundsInRoot
        val left = clock.left - 40 * dp
        val right = counter.right
        val top = clock.center.y - 16 * dp
        val bottom = root.height.toFloat()
        val end = System.currentTimeMillis() + 25_000
        while (System.currentTimeMillis() < end) {
            var y = top + 20 * dp
            while (y < bottom) {
                var x = left + 0.1f * (right - left)
                while (x < right - 0.05f * (right - left)) {
                    tap(root, x / root.width, y / root.height)
                    if (find("x0") == null) return
                    x += 30 * dp
                }
                y += 30 * dp
            }
        }
        error("no red packet caught; on screen: ${texts()}")
    }
}
