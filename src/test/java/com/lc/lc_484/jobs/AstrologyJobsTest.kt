package com.lc.lc_484.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.R
import android.webkit.WebView
import com.lc.lc_484.model.request.ProfileParam
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Astrology jobs (catalogue 53-59) from the Mine tab's 星盘运势 entry, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AstrologyJobsTest {

    private fun AppDriver.str(id: Int): String = activity.getString(id)

    private fun lastToast(): String = org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ?: ""

    private fun profiles(phone: String): List<JsonObject> = state().getAsJsonObject("profiles").entrySet()
        .map { it.value.asJsonObject }.filter { it.get("userId")?.asString == uidOf(phone) }

    /** Mine → 星盘运势, declining the location rationale. */
    private fun openAstrolabe(phone: String, signIn: Boolean = true): AppDriver {
        val app = if (signIn) homeLoggedIn(phone) else AppDriver.launch().also {
            it.waitForText(it.str(R.string.nav_mine), 40_000)
            it.idle(500)
            if (it.find("我知道了") != null) it.click("我知道了")
            if (it.find("关闭") != null) it.click("关闭")
        }
        app.click(app.str(R.string.nav_mine))
        app.click(app.str(R.string.mine_astrolabe_title))
        app.idle(500)
        app.dismissRationale()
        return app
    }

    /** Declines the location-permission rationale if it shows. */
    private fun AppDriver.dismissRationale() {
        if (find(str(R.string.dialog_location_permission_title)) != null) click(str(R.string.action_cancel))
    }

    /**
     * In the birth-date picker: turns the year wheel back [years] rows, then 完成.
     */
    private fun AppDriver.pickBirthYearBack(years: Int) {
        click(str(R.string.profile_birth_date))
        waitForText(str(R.string.title_select_birth_date))
        repeat(50) { idle() } // lets the wheels' opening scroll finish (each frame needs a layout pass)
        val year = java.time.LocalDate.now().year.toString()
        val wheel = nodes().filter { n -> n.config.getOrNull(SemanticsActions.ScrollBy) != null && n.hasText(year) }
            .minBy { it.size.width.toLong() * it.size.height }
        wheel.config[SemanticsActions.ScrollBy].action?.invoke(0f, -wheel.size.height / 5f * years)
        repeat(50) { idle() }
        click(str(R.string.action_done))
    }

    /** 切换 → 新建: saves a profile named [nickname], born [years] years ago. */
    private fun AppDriver.newProfile(nickname: String, years: Int) {
        dismissRationale()
        click(str(R.string.astrolabe_switch))
        click(str(R.string.action_new))
        typeInto(str(R.string.hint_input_nickname), nickname)
        pickBirthYearBack(years)
        click(str(R.string.btn_save))
    }

    /** Signs [phone] in with one birth profile made on the server, then opens the astrology screen. */
    private fun astrolabeWithProfile(phone: String, nickname: String = "沈星"): AppDriver {
        AppDriver.signIn(phone)
        runBlocking {
            val created = astrologyRepository()
                .createProfile(ProfileParam(nickname = nickname, birthday = "1990-05-20 08:30:00", sex = "2", timeZone = "8", birthPlaceStr = "上海"))
            assertTrue(created.message, created.isSuccess)
        }
        return openAstrolabe(phone, signIn = false)
    }

    private val tabLabels = listOf(R.string.astrolabe_natal_chart, R.string.astrolabe_transit_chart, R.string.astrolabe_firdaria_chart,
        R.string.astrolabe_secondary_chart, R.string.astrolabe_solar_return, R.string.astrolabe_lunar_return,
        R.string.astrolabe_tertiary_progression, R.string.astrolabe_solar_arc)

    /** The app's astrology repository on the stand-in, sending the token stored by AppDriver.signIn. */
    private fun astrologyRepository(): com.lc.lc_484.repository.AstrolabeRepository {
        val retrofit = com.lc.lc_484.di.NetworkModule.let { it.provideRetrofit(it.provideOkHttpClient(), it.provideGson()) }
        return com.lc.lc_484.repository.AstrolabeRepository(com.lc.lc_484.di.NetworkModule.provideApiService(retrofit))
    }

    /** The html the chart's SvgWebView loaded last. */
    private fun AppDriver.chartHtml(): String =
        view<WebView>()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }.orEmpty()

    /** Clicks the chart-type tab [label], scrolling the tab row sideways until it is composed. */
    private fun AppDriver.clickTab(label: String) {
        repeat(12) {
            if (find(label) != null) return clickAny(label)
            val labels = tabLabels.map { str(it) }
            nodes().filter { n -> n.config.getOrNull(SemanticsActions.ScrollBy) != null && labels.any { n.hasText(it) } }
                .minByOrNull { it.size.height }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(150f, 0f)
            idle(100)
        }
        clickAny(label)
    }

    /** Job 53: each chart type's tab loads astrology/{type} for the profile; the server's wheel SVG reaches SvgWebView. */
    @Test
    fun job53_chartsOfEachType() {
        val app = astrolabeWithProfile("13955000053")
        app.waitForText("沈星")
        app.waitUntil("natal chart svg in the WebView") { app.chartHtml().contains("data-chart=\"natal\"") }
        assertEquals(10, Regex("data-planet=").findAll(app.chartHtml()).count())
        val tabs = listOf(
            R.string.astrolabe_transit_chart to "transit", R.string.astrolabe_firdaria_chart to "developed",
            R.string.astrolabe_secondary_chart to "secondarylimit", R.string.astrolabe_solar_return to "solarreturndouble",
            R.string.astrolabe_lunar_return to "lunarreturndouble", R.string.astrolabe_tertiary_progression to "thirdprogresseddouble",
            R.string.astrolabe_solar_arc to "solararc",
        )
        for ((label, type) in tabs) {
            app.clickTab(app.str(label))
            app.waitUntil("$type chart svg in the WebView") { app.chartHtml().contains("data-chart=\"$type\"") }
            if (type != "developed") assertTrue(type, app.chartHtml().contains("data-planet2="))
        }
    }

    /** Job 54: the chart's reading card opens the reading, texts the server builds from the chart's placements. */
    @Test
    fun job54_chartReading() {
        val app = astrolabeWithProfile("13955000054")
        app.waitUntil("natal chart loaded") { app.chartHtml().contains("data-chart=\"natal\"") }
        // the sun's sign as the chart's SVG places it
        val sunSign = Regex("data-planet=\"0\" data-sign=\"(\\d+)\"").find(app.chartHtml())!!.groupValues[1].toInt()
        app.scrollTo(app.str(R.string.astrolabe_desc_natal))
        app.click(app.str(R.string.astrolabe_desc_natal))
        app.waitUntil("the reading's texts") { app.containing("太阳落").isNotEmpty() }
        // the reading follows this profile's chart
        val signs = listOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")
        assertTrue(app.texts().toString(), app.containing("太阳落" + signs[sunSign]).isNotEmpty())
        app.waitForText(app.str(R.string.astrolabe_natal_chart) + app.str(R.string.title_interpret_suffix))
    }

    /** Job 57: 我的运势 shows the server's fortune for the selected profile, today's and this month's. */
    @Test
    fun job57_myFortune() {
        val app = astrolabeWithProfile("13955000057")
        val (day, month) = runBlocking { astrologyRepository().let { it.getAstrologyFortune("day").result!! to it.getAstrologyFortune("moon").result!! } }
        app.clickAny(app.str(R.string.astrolabe_my_fortune))
        app.waitForText(app.str(R.string.fortune_composite_score))
        app.waitForText(day.desc!!)
        app.waitForText(day.title!!)
        app.waitForText(day.average.toString())
        app.click(app.str(R.string.fortune_tab_month))
        app.waitForText(month.desc!!)
        app.waitForText(month.average.toString())
    }

    /** Job 58: from 我的运势, 每日塔罗 turns over today's card as the server draws it for this user. */
    @Test
    fun job58_dailyTarot() {
        val app = astrolabeWithProfile("13955000058")
        app.clickAny(app.str(R.string.astrolabe_my_fortune))
        app.click(app.str(R.string.daily_tarot))
        app.clickAny(app.str(R.string.tarot_unrevealed_title))
        val card = runBlocking { astrologyRepository().getTarot(1).result!!.data!!.single() }
        app.waitForText(card.title!!)
        app.waitForText(card.explain!!)
        app.waitForText(app.str(if (card.negative == 0) R.string.tarot_upright else R.string.tarot_reversed))
        assertTrue("card image tarot_${card.id}", app.activity.resources.getIdentifier(card.imageName, "mipmap", app.activity.packageName) != 0)
    }

    /** Job 59: the answer book (top bar of the chart screen) gives one of the server's answers. */
    @Test
    fun job59_answerBook() {
        val app = astrolabeWithProfile("13955000059")
        app.click(app.str(R.string.answer_book_title))
        app.click(app.str(R.string.answer_book_btn_start))
        app.waitForText(app.str(R.string.answer_book_step_1))
        app.click(app.str(R.string.answer_book_btn_start))
        app.waitForText(app.str(R.string.answer_book_btn_again))
        val seed = com.google.gson.JsonParser.parseString(javaClass.classLoader!!.getResource("stubserver/seed.json")!!.readText()).asJsonObject
        val answers = seed.getAsJsonObject("answers").getAsJsonArray("0").map { it.asString }
        app.waitUntil("an answer from the book") { app.texts().any { it in answers } }
    }

    /** Job 56: the chart's 设置 opens the modern-mode settings; switching a planet on and confirming stores it in the profile on the server. */
    @Test
    fun job56_modernModeSettings() {
        val phone = "13955000056"
        val app = astrolabeWithProfile(phone)
        app.waitForText("沈星")
        app.clickAny(app.str(R.string.setting_title))
        app.waitForText(app.str(R.string.title_astrolabe_settings))
        app.waitForText("水星")
        // the switch beside 水星: the next clickable after its label
        val label = app.find("水星")!!
        val siblings = label.parent!!.children
        siblings.drop(siblings.indexOfFirst { it.id == label.id } + 1).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        app.idle()
        app.click(app.str(R.string.action_confirm))
        app.waitUntil("settings stored in the profile") {
            profiles(phone).single().get("astrologyJson")?.asString?.let { com.google.gson.JsonParser.parseString(it).asJsonObject }
                ?.getAsJsonArray("planets")?.any { it.asString == "2" } == true
        }
        app.waitForText(app.str(R.string.astrolabe_switch))
    }

    private fun SemanticsNode.hasText(t: String): Boolean =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == t } == true || children.any { it.hasText(t) }

    /**
     * Job 55: saving a profile without a birth date is refused; a new profile is created on the server and shown,
     * edited (nickname and remark), a second one created, and switching selects it; with a third, 切换档案's row icons
     * show, a cancelled delete keeps a profile and a confirmed one removes it from the server and the list.
     */
    @Test
    fun job55_birthProfiles() {
        val phone = "13955000055"
        val app = openAstrolabe(phone)
        // no profile yet: the edit screen opens for a new one
        app.waitForText(app.str(R.string.title_new_profile))
        app.typeInto(app.str(R.string.hint_input_nickname), "林晚")
        app.click(app.str(R.string.btn_save))
        app.waitUntil("refusal without a birth date") { lastToast().contains("出生时间") }
        assertTrue(profiles(phone).isEmpty())

        app.waitForText(app.str(R.string.astrolabe_switch))
        app.newProfile("林晚", 30)
        app.waitUntil("profile on the server") { profiles(phone).size == 1 }
        val first = profiles(phone).single()
        assertEquals("林晚", first.get("nickname").asString)
        assertTrue(first.get("birthday").asString.startsWith((java.time.LocalDate.now().year - 30).toString()))
        app.waitForText(app.str(R.string.title_switch_profile))
        app.click("林晚")
        app.click(app.str(R.string.action_confirm_selection))

        // edit: 星盘详情 → 编辑
        app.click(app.str(R.string.astrolabe_detail))
        app.click("编辑")
        app.waitForText(app.str(R.string.title_edit_profile))
        app.type("林晚晴", 0)
        app.typeInto(app.str(R.string.hint_remark), "清晨生于海边")
        app.click(app.str(R.string.btn_save))
        app.waitUntil("nickname edited on the server") { profiles(phone).single().get("nickname").asString == "林晚晴" }
        assertEquals("清晨生于海边", profiles(phone).single().get("remark")?.asString)
        app.waitForText("林晚晴")

        // a second profile, then switch to it
        app.newProfile("周屿", 25)
        app.waitUntil("second profile on the server") { profiles(phone).size == 2 }
        app.waitForText("Z")
        app.scrollTo("周屿")
        app.click("周屿")
        app.click(app.str(R.string.action_confirm_selection))
        app.waitForText(app.str(R.string.astrolabe_switch))
        app.waitForText("周屿")
        assertTrue(app.find("林晚晴") == null)
        val second = profiles(phone).first { it.get("nickname").asString == "周屿" }
        assertEquals(second.get("id").asString, sjj.novel.view.reader.utils.MMKVUtils.getString("selectedProfileIdKey"))

        // a third profile, then delete 林晚晴 from 切换档案: cancelled first, then confirmed
        app.newProfile("苏禾", 20)
        app.waitUntil("third profile on the server") { profiles(phone).size == 3 }
        listOf(R.string.desc_refresh, R.string.desc_edit, R.string.desc_delete_icon).forEach { app.waitForText(app.str(it)) }
        app.clickDescribedBeside("林晚晴", app.str(R.string.desc_delete_icon))
        app.click(app.str(R.string.action_cancel))
        assertEquals(3, profiles(phone).size)
        app.clickDescribedBeside("林晚晴", app.str(R.string.desc_delete_icon))
        app.waitForText(app.str(R.string.action_delete) + " 林晚晴")
        app.click(app.str(R.string.action_confirm))
        app.waitUntil("林晚晴 gone from the server and the list") { profiles(phone).size == 2 && app.find("林晚晴") == null }
        assertEquals(setOf("周屿", "苏禾"), profiles(phone).map { it.get("nickname").asString }.toSet())
        app.waitForText("苏禾")
    }
}
