package com.lc.lc_484.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import sjj.novel.view.reader.utils.MMKVUtils
import timber.log.Timber
import unnamed.DateTimeUtils

class VideoViewModel(private val remoteRepository: RemoteRepository) : BaseViewModel() {

    // region 预约

    /**
     * 执行预约操作
     */
    fun doReservation(onSuccess: () -> Unit) {
        launchWithLoading {
            val result = remoteRepository.doReservation()
            val response = parseResponse(result)
            if (response) {
                // 预约成功
                ToastUtils.showToast(ContextUtils.getAppContext().getString(R.string.toast_reservation_success))
                // The date is saved only after a successful reservation, and before onSuccess, so
                // the callback can already read it.
                saveReservationDate()
                onSuccess()
            }
        }
    }

    /**
     * 保存预约日期到缓存
     */
    fun saveReservationDate() {
        val currentDate = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
        MMKVUtils.putString("reservationDate", currentDate)
    }

    /**
     * 获取缓存的预约日期
     */
    fun getReservationDate(): String {
        return MMKVUtils.getString("reservationDate", "")
    }

    // endregion

    // region 观看时间记录

    /**
     * 累计的短剧观看时间（秒）
     */
    private val _accumulatedWatchTime = MutableStateFlow(0L)
    val accumulatedWatchTime: StateFlow<Long> = _accumulatedWatchTime

    /**
     * 增加观看时间
     * @param seconds 增加的秒数
     */
    fun addWatchTime(seconds: Long) {
        _accumulatedWatchTime.value += seconds
    }

    /**
     * 重置累计观看时间（上报后调用）
     */
    fun resetWatchTime() {
        _accumulatedWatchTime.value = 0L
    }

    /**
     * 解析存储的观看时间和日期
     * 格式："日期|秒数"
     * @return Pair(日期字符串, 观看秒数)，解析失败返回 null
     */
    private fun parsePendingWatchTime(): Pair<String, Long>? {
        val stored = MMKVUtils.getString("pendingWatchTime", "")
        // An empty stored value means nothing is pending; clearPendingWatchTime writes the empty
        // string for this reason.
        if (stored.isEmpty()) {
            return null
        }
        // Anything other than exactly two parts, or seconds that are not a whole number, is
        // treated as no pending time.
        val parts = stored.split("|")
        if (parts.size != 2) {
            return null
        }
        val storedDate = parts[0]
        val storedSeconds = parts[1].toLongOrNull() ?: return null
        return Pair(storedDate, storedSeconds)
    }

    /**
     * 保存待上报的观看时间到缓存（累加方式）
     * 如果缓存的日期不是今天，会清理旧数据
     * 格式："日期|秒数"
     * @param seconds 本次增加的秒数
     */
    fun savePendingWatchTime(seconds: Long) {
        if (seconds <= 0) {
            return
        }

        val today = DateTimeUtils.timestampToDate(
            DateTimeUtils.currentTimestampMillis()
        )

        val existing = parsePendingWatchTime()
        // Only the same day accumulates: "D|30" plus 20 seconds on day D becomes "D|50"; an entry
        // from another day is replaced by the new seconds alone.
        val newSeconds = if (existing != null && existing.first == today) {
            // 同一天，累加
            existing.second + seconds
        } else {
            // 不同天或无数据，清理旧数据，重新开始
            if (existing != null) {
                Timber.d("缓存的观看时间不是今天的(${existing.first})，清理旧数据")
            }
            seconds
        }

        val value = "$today|$newSeconds"
        MMKVUtils.putString("pendingWatchTime", value)
        Timber.d("保存待上报观看时间: ${seconds}秒, 累计: ${newSeconds}秒, 日期: $today")
    }

    /**
     * 清除待上报的观看时间缓存
     */
    private fun clearPendingWatchTime() {
        MMKVUtils.putString("pendingWatchTime", "")
    }

    /**
     * 上报待上报的观看时间
     * 只有日期是今天的才会上报，不是今天的会被清理
     */
    private fun reportPendingWatchTime() {
        val pending = parsePendingWatchTime() ?: return
        val (storedDate, pendingSeconds) = pending

        // 检查日期是否是今天
        val today = DateTimeUtils.timestampToDate(
            DateTimeUtils.currentTimestampMillis()
        )

        // Seconds from an earlier day are dropped without being uploaded.
        if (storedDate != today) {
            Timber.d("待上报观看时间不是今天的($storedDate)，忽略并清理")
            clearPendingWatchTime()
            return
        }

        Timber.d("发现待上报观看时间: ${pendingSeconds}秒，日期: $storedDate，正在上报...")

        // If the upload fails, the entry stays cached for a later attempt on the same day.
        launchWithLoading(show = false) {
            val result = remoteRepository.recordReadTime(time = pendingSeconds, type = "1")
            val response = parseResponse(result)
            if (response) {
                Timber.d("待上报观看时间上报成功: ${pendingSeconds}秒")
                clearPendingWatchTime()
            }
        }
    }

    /**
     * 记录短剧观看时间（type=1）
     * 上报前先保存到缓存，上报成功后会清理缓存
     * @param seconds 观看时间（秒）
     */
    fun recordWatchTime(seconds: Long) {
        if (seconds <= 0) {
            return
        }

        // 先保存到缓存（以防上报失败）
        savePendingWatchTime(seconds)

        // On success the whole pending entry is cleared, including seconds added to it by earlier
        // calls the same day.
        launchWithLoading(show = false) {
            val result = remoteRepository.recordReadTime(time = seconds, type = "1")
            val response = parseResponse(result)
            if (response) {
                Timber.d("短剧观看时间上报成功: ${seconds}秒")
                clearPendingWatchTime()
            }
        }
    }

    /**
     * 上报累计的观看时间并重置计数器
     * 注意：recordWatchTime 会先保存到缓存，所以如果上报失败，数据不会丢失
     */
    fun reportAndResetWatchTime() {
        val watchTime = _accumulatedWatchTime.value
        if (watchTime > 0) {
            // The counter is reset as soon as the upload is launched, without waiting for its
            // result; the amount already sits in the pending cache, so a failed upload leaves it
            // there.
            recordWatchTime(watchTime)
            resetWatchTime()
        }
    }

    // endregion

    /**
     * 打开外部链接
     */
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * 处理 Banner 点击事件
     * @param navController 导航控制器
     * @param context 上下文
     * @param banner Banner 配置
     */
    fun onBannerClick(navController: NavHostController, context: Context, banner: BannerConfig) {
        // A null jumpUrl counts as empty, and every branch below does nothing when it is empty.
        val jumpUrl = banner.jumpUrl ?: ""
        // Types "1" and "4", and any unlisted type, do nothing.
        if (banner.jumpType == "5") {
            // 跳转类型：短剧
            if (jumpUrl.isNotEmpty()) {
                onPlayletClick(navController, jumpUrl)
            }
        } else if (banner.jumpType == "1") {
            // 跳转类型：不跳转

        } else if (banner.jumpType == "4") {
            // 跳转类型 4：无操作

        } else if (banner.jumpType == "3") {
            // 跳转类型：内部跳转
            if (jumpUrl.isNotEmpty()) {
                val uri = Uri.parse(jumpUrl)
                // A value with no scheme is passed as a navigation route; one with a scheme is
                // matched as a deep link.
                if (uri.scheme.isNullOrEmpty()) {
                    // 无 scheme，作为内部路由
                    navController.navigate(jumpUrl)
                } else {
                    // 有 scheme，作为 deepLink
                    navController.navigate(NavDeepLinkRequest.Builder.fromUri(uri).build())
                }
            }
        } else if (banner.jumpType == "2") {
            // 跳转类型：外部链接
            if (jumpUrl.isNotEmpty()) {
                openUrl(context, jumpUrl)
            }
        }
    }

    // region Banner 列表

    /**
     * 获取 banner 列表V2
     */
    fun getBannerList_2() {
        launchWithLoading {
            fetchDramaBannerList()
        }
    }

    // endregion
}
