package com.lc.lc_484.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.R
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
    private fun openAstrolabe(phone: String): AppDriver {
        val app = homeLoggedIn(phone)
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

    private fun SemanticsNode.hasText(t: String): Boolean =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == t } == true || children.any { it.hasText(t) }

    /**
     * Job 55: saving a profile without a birth date is refused; a new profile is created on the server and shown,
     * edited (nickname), a second one created, and switching selects it.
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
        app.dismissRationale()
        app.click(app.str(R.string.astrolabe_switch))
        app.click(app.str(R.string.action_new))
        app.typeInto(app.str(R.string.hint_input_nickname), "林晚")
        app.pickBirthYearBack(30)
        app.click(app.str(R.string.btn_save))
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
        app.click(app.str(R.string.btn_save))
        app.waitUntil("nickname edited on the server") { profiles(phone).single().get("nickname").asString == "林晚晴" }
        app.waitForText("林晚晴")

        // a second profile, then switch to it
        app.dismissRationale()
        app.click(app.str(R.string.astrolabe_switch))
        app.click(app.str(R.string.action_new))
        app.typeInto(app.str(R.string.hint_input_nickname), "周屿")
        app.pickBirthYearBack(25)
        app.click(app.str(R.string.btn_save))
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
    }
}
