/*
 * Runs CommentViewModel, TargetUserViewModel and NoticeViewModel on the remote repository of one
 * AstroSocialBackend. The backend is created before each test and stopped after it. b.login
 * switches the signed-in account, so the second test interleaves two accounts. The author posts, a
 * second account follows the author and likes the post, and the author then comes back to read the
 * resulting notice. Waits use b.await with a label. b.settle is used where the test checks that
 * nothing happened.
 */
package com.lc.lc_484.viewmodel

import android.app.Application
import com.lc.lc_484.repository.AppStateRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Square posts (job 49), follows (50) and notices (51) through CommentViewModel, TargetUserViewModel,
 * NoticeViewModel and RemoteRepository against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SquareAndNoticeViewModelTest {
    /**
     * This is reassigned in setUp, so no test sees another test's posts, follows or notices.
     */
    private lateinit var b: AstroSocialBackend

    @Before
    fun setUp() {
        b = AstroSocialBackend()
    }

    @After
    fun tearDown() = b.stop()

    @Test
    fun emptyPostIsRefusedAndAPostIsListedAndLiked() {
        b.login("13800000021")
        val vm = CommentViewModel(b.remote)
        var posted = false
        vm.squarePost(content = "", mediaList = emptyList(), status = "1") { posted = true }
        // Settling first means the check below does not simply run ahead of the view model's
        // coroutine.
        b.settle()
        assertFalse(posted)

        // Here the callback stores the Boolean it receives, so only a successful post ends the
        // wait below.
        vm.squarePost(content = "今天的星盘很准", mediaList = listOf("https://img.example/a.jpg"), status = "1") { posted = it }
        b.await("post") { posted }
        vm.getSquareListInfo()
        b.await("square list") { vm.squareListInfo.value.isNotEmpty() }
        // single() also proves that the refused empty post never reached the list.
        val post = vm.squareListInfo.value.single()
        assertEquals("今天的星盘很准", post.content)
        // The one-item media list comes back as mediaUrls equal to that single URL.
        assertEquals("https://img.example/a.jpg", post.mediaUrls)

        vm.userPostLikes(post.id!!)
        b.await("like") { vm.squareListInfo.value.single().liked == true }
        // One like from a fresh account gives a count of exactly 1.
        assertEquals(1, vm.squareListInfo.value.single().likeCount)
    }

    @Test
    fun followTogglesFansAndLikeNoticeIsCountedUntilRead() {
        // The value login returns identifies the author for getUserInfo and postFollow below.
        val author = b.login("13800000022")
        runBlocking {
            // This post goes straight through the remote repository with only the content property
            // set, bypassing CommentViewModel.
            b.remote.addSquarePost(com.google.gson.JsonObject().apply { addProperty("content", "第一条动态") })
        }
        val postId = runBlocking { b.remote.getSquarePostList().result!!.records!!.single().id!! }

        // Another user follows the author and likes the post.
        b.login("13800000023")
        val users = TargetUserViewModel(b.remote)
        users.getUserInfo(author)
        b.await("user info") { users.targetUserInfo.value != null }
        // The fan count is read from the server first, so the +1 check does not depend on any
        // starting count.
        val fansBefore = users.targetUserInfo.value!!.safeFansCount
        users.postFollow(author)
        b.await("follow") { users.targetUserInfo.value!!.isSafeFollow }
        assertEquals(fansBefore + 1, users.targetUserInfo.value!!.safeFansCount)
        // The like is sent directly, so the notice checked below comes from this single call.
        runBlocking { assertTrue(b.remote.userPostLikes(postId).isSuccess) }

        // The author sees one unread like notice, reads it, and the count drops to zero.
        b.login("13800000022")
        val notices = NoticeViewModel(b.remote, AppStateRepository())
        notices.getNoticeList()
        b.await("notice list") { notices.noticeList.value.isNotEmpty() }
        // single with type "like" requires exactly one like group, and its count must be 1.
        val likes = notices.noticeList.value.single { it.type == "like" }
        assertEquals(1, likes.count)
        b.await("unread count") { notices.unreadCount.value > 0 }
        // The unread count is captured only after it turns positive, because it arrives
        // asynchronously. Reading one notice must lower it by exactly one, for example from 1 to
        // 0.
        val unread = notices.unreadCount.value

        notices.getMessageListByType("like")
        b.await("like notices") { notices.subMessageList.value.isNotEmpty() }
        val message = notices.subMessageList.value.single()
        // izRead is 0 for unread and 1 after readNotice.
        assertEquals(0, message.izRead)
        notices.readNotice(message.id!!)
        b.await("read") { notices.subMessageList.value.single().izRead == 1 }
        b.await("unread count after read") { notices.unreadCount.value == unread - 1 }
    }
}
