/*
 * Walks CreatorViewModel through the creator path in order. Creating a novel fails until the user
 * applies as a creator, then succeeds. A chapter with an empty title is rejected, and a titled one
 * is returned and becomes the only draft listed. The zh-rCN qualifier makes the toasts use the
 * Chinese strings the assertions search for. Each step waits on the main looper for its callback
 * or toast before the next call, because later steps need the server state left by earlier ones.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.response.CreatorChapterListInfo
import com.lc.lc_484.repository.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 60–63: writing needs an approved creator; a chapter without a title is refused (the error
 * is shown, the callback never runs); a titled chapter is saved as a draft and shows in the drafts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "zh-rCN")
class CreatorViewModelTest {
    /**
     * A new fixture per test instance; tearDown closes it.
     */
    private val fx = BackendFixture()

    @After
    fun tearDown() = fx.close()

    @Test
    fun chapterNeedsATitleAndLandsInDrafts() {
        fx.signIn()
        val vm = CreatorViewModel(fx.repository, LocalRepository())

        // Not yet a creator: creating a novel is refused.
        var created: Boolean? = null
        vm.createNovel(CreateNovelParam(title = "灯下集", description = "简介", category = "c1")) { created = it }
        fx.waitUntil { created != null }
        assertFalse(created!!)
        // The refusal's toast must mention the creator term, which ties the failure to the missing
        // creator status.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("创作者"))

        var applied: Boolean? = null
        vm.applyCreator(ApplyCreatorParam("张三", "11010519491231002X", "13800138000")) { applied = it }
        fx.waitUntil { applied != null }
        assertTrue(applied!!)

        // Reset so that the wait below sees this call's callback, not the earlier false.
        created = null
        vm.createNovel(CreateNovelParam(title = "灯下集", description = "简介", category = "c1")) { created = it }
        fx.waitUntil { created != null }
        assertTrue(created!!)
        vm.getNovelList()
        fx.waitUntil { vm.novelListWithCreator.value.isNotEmpty() }
        // single requires exactly one novel: the one just created.
        val novelId = vm.novelListWithCreator.value.single().id

        var untitled: CreatorChapterListInfo? = null
        vm.chapterCreate(CreateChapterParam(title = "", content = "第一段正文。", novelId = novelId, izVip = "0")) { untitled = it }
        // On refusal no callback runs, so the wait is on the toast text instead.
        fx.waitUntil { ShadowToast.getTextOfLatestToast().contains("章节标题不能为空") }
        assertEquals(null, untitled)

        var saved: CreatorChapterListInfo? = null
        vm.chapterCreate(CreateChapterParam(title = "第1章 开篇", content = "第一段正文。", novelId = novelId, izVip = "0")) { saved = it }
        fx.waitUntil { saved != null }
        assertEquals("第1章 开篇", saved!!.title)

        vm.getMyDraftList()
        fx.waitUntil { vm.draftList.value.isNotEmpty() }
        // draftList holds groups of drafts; single at both levels requires one group with one
        // draft, the chapter just saved.
        assertEquals(saved!!.id, vm.draftList.value.single().drafts!!.single().id)
    }
}
