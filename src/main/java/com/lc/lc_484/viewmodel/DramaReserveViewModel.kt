/*
 * Backs a screen with two paged playlet lists: reservable titles ("new") and the user's own
 * reservations ("mine"), filtered by a launch status. Public calls reset or advance a page counter
 * and hand off to loadNewPage or loadMinePage, which fetch from PlayletRepository and either
 * replace or append to a StateFlow. Reserve and cancel call the repository, then patch the lists
 * in place instead of reloading everything. Every "mine" path and both reservation actions check
 * isLoggedIn first.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.R
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

@HiltViewModel
class DramaReserveViewModel @Inject constructor(
    private val playletRepository: PlayletRepository,
    val appStateRepository: AppStateRepository
) : BaseViewModel() {

    /**
     * Values sent as the launch-status filter to getMyReservationPage; the "mine" list starts on
     * pending.
     */
    companion object {
        const val LAUNCH_STATUS_PENDING = "pending"
        const val LAUNCH_STATUS_LAUNCHED = "launched"
    }

    val isLoggedIn = appStateRepository.isLoggedIn
    /**
     * The loading flags are set true only by the refresh calls and cleared when any page response
     * for that list arrives, so they track pull-to-refresh.
     */
    val newLoading = mutableStateOf(false)
    val newNoMore = mutableStateOf(false)
    val mineLoading = mutableStateOf(false)
    val mineNoMore = mutableStateOf(false)

    private val _newList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val newList: StateFlow<List<PlayletInfo>> = _newList.asStateFlow()

    private val _mineList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val mineList: StateFlow<List<PlayletInfo>> = _mineList.asStateFlow()

    /**
     * Last page requested, set before the request runs and stepped back if a load-more fails.
     */
    private var newPageNo = 1
    private var minePageNo = 1
    var mineLaunchStatus: String = LAUNCH_STATUS_PENDING
        private set

    fun onInit() {
        // Loads only when the list is empty, so calling this again keeps the list already shown.
        if (_newList.value.isEmpty()) loadNewPage(showGlobalLoading = true)
    }

    fun refreshNew() {
        newPageNo = 1
        newLoading.value = true
        loadNewPage(showGlobalLoading = false)
    }

    fun loadMoreNew() {
        loadNewPage(newPageNo + 1, showGlobalLoading = false)
    }

    fun onMineTabVisible() {
        // When logged out, the list is cleared and marked as having no more pages, so no request
        // is made.
        if (!isLoggedIn.value) {
            _mineList.value = emptyList()
            mineNoMore.value = true
            return
        }
        if (_mineList.value.isEmpty()) loadMinePage(showGlobalLoading = true)
    }

    fun refreshMine() {
        if (!isLoggedIn.value) {
            mineLoading.value = false
            _mineList.value = emptyList()
            return
        }
        minePageNo = 1
        mineLoading.value = true
        loadMinePage(showGlobalLoading = false)
    }

    fun loadMoreMine() {
        if (!isLoggedIn.value) return
        loadMinePage(minePageNo + 1, showGlobalLoading = false)
    }

    fun switchMineLaunchStatus(status: String) {
        // Picking the current status does nothing; otherwise the old status's items are cleared at
        // once and page 1 is fetched only when logged in.
        if (mineLaunchStatus == status) return
        mineLaunchStatus = status
        minePageNo = 1
        _mineList.value = emptyList()
        if (isLoggedIn.value) loadMinePage(showGlobalLoading = true)
    }

    fun reservePlaylet(playlet: PlayletInfo, onNeedLogin: () -> Unit) {
        if (!isLoggedIn.value) {
            onNeedLogin()
            return
        }
        // A blank id or an item already reserved ends the call silently.
        val playletId = playlet.safeId.takeIf { it.isNotEmpty() } ?: return
        if (playlet.isReserved()) return

        launchWithLoading {
            val response = playletRepository.addPlayletReservation(playletId)
            if (parseResponse(response)) {
                markReserved(playletId, true)
                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_reservation_success))
                // Reloads "mine" from page 1 only under the pending filter; under launched the
                // list is left as it is.
                if (mineLaunchStatus == LAUNCH_STATUS_PENDING) {
                    minePageNo = 1
                    loadMinePage(showGlobalLoading = false)
                }
            }
        }
    }

    fun cancelReservation(playlet: PlayletInfo, onNeedLogin: () -> Unit) {
        if (!isLoggedIn.value) {
            onNeedLogin()
            return
        }
        val playletId = playlet.safeId.takeIf { it.isNotEmpty() } ?: return

        launchWithLoading {
            val response = playletRepository.deletePlayletReservations(listOf(playletId))
            if (parseResponse(response)) {
                markReserved(playletId, false)
                // Drops the item from "mine" locally instead of reloading it.
                _mineList.value = _mineList.value.filterNot { it.safeId == playletId }
                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.drama_reserve_cancelled))
            }
        }
    }

    private fun loadNewPage(pageNo: Int = 1, pageSize: Int = 12, showGlobalLoading: Boolean = false) {
        newPageNo = pageNo
        // Page 1 replaces the list and later pages append. For example, loadMoreNew with newPageNo
        // 2 asks for page 3; if that fails, newPageNo goes back to 2.
        val isLoadMore = pageNo > 1
        val request: suspend () -> Unit = {
            val resp = playletRepository.getReservablePlayletPage(pageNo, pageSize)
            newLoading.value = false
            if (parseResponse(resp)) {
                val data = resp.result
                // True only when hasMore() returns false; a null result leaves it false.
                newNoMore.value = data?.hasMore() == false
                val records = data?.records.orEmpty()
                _newList.value = if (isLoadMore) _newList.value + records else records
            } else {
                Timber.d("getReservablePlayletPage msg=${resp.message} code=${resp.code}")
                // Step the page counter back so the next load-more retries this page
                if (isLoadMore) newPageNo = (pageNo - 1).coerceAtLeast(1)
            }
        }
        // Only the first load from onInit uses the global loading indicator.
        if (showGlobalLoading) launchWithLoading { request() } else launch { request() }
    }

    private fun loadMinePage(pageNo: Int = 1, pageSize: Int = 12, showGlobalLoading: Boolean = false) {
        minePageNo = pageNo
        val isLoadMore = pageNo > 1
        // Captured so the response can be checked against the filter in force when it arrives.
        val launchStatus = mineLaunchStatus
        val request: suspend () -> Unit = request@{
            val resp = playletRepository.getMyReservationPage(
                pageNo,
                pageSize,
                launchStatus
            )
            mineLoading.value = false
            // A reply for a filter that has since been switched is dropped, though mineLoading is
            // still cleared above.
            if (launchStatus != mineLaunchStatus) return@request
            if (parseResponse(resp)) {
                val data = resp.result
                mineNoMore.value = data?.hasMore() == false
                val records = data?.records.orEmpty()
                _mineList.value = if (isLoadMore) _mineList.value + records else records
            } else {
                Timber.d("getMyReservationPage msg=${resp.message} code=${resp.code}")
                // Step the page counter back so the next load-more retries this page
                if (isLoadMore) minePageNo = (pageNo - 1).coerceAtLeast(1)
            }
        }
        if (showGlobalLoading) launchWithLoading { request() } else launch { request() }
    }

    /**
     * Changes only the "new" list, replacing the matching item with a copy so the StateFlow emits
     * a new list.
     */
    private fun markReserved(playletId: String, reserved: Boolean) {
        _newList.value = _newList.value.map {
            if (it.safeId == playletId) it.copy(reserved = reserved) else it
        }
    }
}
