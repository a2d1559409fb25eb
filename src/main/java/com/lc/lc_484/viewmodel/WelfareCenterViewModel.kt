/*
 * Holds the welfare screen's state: the wallet, the sign-in records, today's entry and a
 * string-keyed map of task lists, each exposed read-only as a StateFlow. Every action runs a
 * repository call inside launchWithLoading and writes state only when parseResponse accepts the
 * response. After a successful sign-in or claim, the action refreshes the affected list and the
 * wallet. The sign-in button's label and flag come from the sign-in list through two mapped flows
 * that are combined into one.
 */
package com.lc.lc_484.viewmodel

import androidx.lifecycle.viewModelScope
import com.lc.lc_484.R
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import sjj.novel.view.reader.utils.MMKVUtils
import unnamed.DateTimeUtils

@HiltViewModel
class WelfareCenterViewModel @Inject constructor(
    private val repository: RemoteRepository
) : BaseViewModel(repository) {

    private val _walletInfo = MutableStateFlow<WalletInfo?>(null)
    val walletInfo: StateFlow<WalletInfo?> = _walletInfo

    private val _signInDataList = MutableStateFlow<List<SignInData>>(emptyList())
    val signInDataList: StateFlow<List<SignInData>> = _signInDataList
    
    private val _todaySignInData = MutableStateFlow<SignInData?>(null)
    val todaySignInData: StateFlow<SignInData?> = _todaySignInData

    private val _taskList = MutableStateFlow<HashMap<String, List<TaskInfo>>>(HashMap())
    val taskList: StateFlow<HashMap<String, List<TaskInfo>>> = _taskList

    /**
     * Today's date is computed only when the list emits, then compared as a string with each
     * entry's date, so entries must use the same format as timestampToDate. If no entry matches,
     * the result is false.
     */
    val isTodaySigned: StateFlow<Boolean> = _signInDataList.map { list ->
        val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
        list.find { it.date == today }?.signed == 1
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), false)

    /**
     * An empty list, including one stored from a null result, gives false.
     */
    val isWeekAllSigned: StateFlow<Boolean> = _signInDataList.map { list ->
        list.isNotEmpty() && list.all { it.signed == 1 }
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), false)

    /**
     * All-signed takes precedence over today-signed. For example, if today is signed but an
     * earlier entry is not, the pair is status_today_already_signed to true. The Boolean is false
     * only when neither flag holds.
     */
    val signInButtonState: StateFlow<Pair<Int, Boolean>> = combine(
        isTodaySigned,
        isWeekAllSigned
    ) { isTodaySigned, isWeekAllSigned ->
        when {
            isWeekAllSigned -> R.string.status_week_all_signed to true
            isTodaySigned -> R.string.status_today_already_signed to true
            else -> R.string.action_sign_in_now to false
        }
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), R.string.action_sign_in_now to false)


    fun getWallet() {
        launchWithLoading {
            val response = repository.getWallet()
            if (parseResponse(response)) {
                _walletInfo.value = response.result
            }
        }
    }

    fun getSignInList() {
        launchWithLoading {
           fetchSignInList()
        }
    }

    private suspend fun fetchSignInList() {
        val response = repository.getSignInList()
        if (parseResponse(response)) {
            // A null result clears the list, and the lookup below then sets today's entry to null.
            val list = response.result ?: emptyList()
            _signInDataList.value = list
            
            val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
            _todaySignInData.value = list.find { it.date == today }
        }
    }

    fun signIn() {
        launchWithLoading {
            val response = repository.signIn()
            if (parseResponse(response)) {
                // fetchSignInList runs inside this same coroutine, while getWallet starts its own
                // launchWithLoading call.
                fetchSignInList()
                getWallet()
            }
        }
    }

    fun getClaimReward(taskId: String) {
        launchWithLoading {
            val response = repository.getClaimReward(taskId)
            if (parseResponse(response)) {
               getTaskList_2()
               getWallet()
            }
        }
    }

    fun getClaimRedPacket(amount: Int, taskId: String, onSuccess: () -> Unit) {
        launchWithLoading {
            val response = repository.claimRedPacket(amount, taskId)
            // onSuccess is called only when parseResponse accepts the claim, and only after both
            // refresh calls have been made.
            if (parseResponse(response)) {
                getWallet()
                getTaskList_2()
                onSuccess()
            }
        }
    }

    fun getTaskList_2() {
        launchWithLoading {
            val response = repository.getTaskList()
            if (parseResponse(response)) {
                _taskList.value = response.result ?: HashMap()
            }
        }
    }

    fun getReservationDate(): String {
        // A missing or null stored value falls back to the same default string.
        return MMKVUtils.getString("reservationDate", "") ?: ""
    }

}
