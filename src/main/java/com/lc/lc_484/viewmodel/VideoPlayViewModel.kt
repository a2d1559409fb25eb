/*
 * Holds the state of the short-drama player screen: danmaku settings, the last played playlet and
 * the auto-play-next flag, each exposed as a read-only StateFlow. The danmaku settings and last
 * playlet are read from MMKV while the ViewModel is built, and written back whenever their setters
 * change them. Per-episode play progress goes to and comes from the Room-style DAO, with writes on
 * an IO thread and reads as suspend calls.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.dao.VideoPlayRecordDao
import com.lc.lc_484.model.database.VideoPlayRecord
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.ui.component.video.DanmakuConfig
import com.lc.lc_484.utils.ThreadUtils
import com.tencent.liteav.demo.superplayer.SuperPlayerView

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import sjj.novel.view.reader.utils.MMKVUtils

import timber.log.Timber

@HiltViewModel
class VideoPlayViewModel @Inject constructor(
    private val repository: RemoteRepository,
    private val videoPlayRecordDao: VideoPlayRecordDao
) : BaseViewModel(repository) {

    private var superPlayerView:SuperPlayerView? = null
    // 弹幕配置
    private val _danmakuConfig = MutableStateFlow<DanmakuConfig>(loadDanmakuConfig())
    val danmakuConfig: StateFlow<DanmakuConfig> = _danmakuConfig.asStateFlow()
    
    // 最近播放的短剧
    private val _lastPlayedPlaylet = MutableStateFlow<PlayletInfo?>(loadLastPlayedPlaylet())
    val lastPlayedPlaylet: StateFlow<PlayletInfo?> = _lastPlayedPlaylet.asStateFlow()
    
    // 自动播放下一集状态
    private val _autoPlayNext = MutableStateFlow(true)
    val autoPlayNext: StateFlow<Boolean> = _autoPlayNext.asStateFlow()
    
    /**
     * 切换自动播放下一集状态
     */
    fun toggleAutoPlayNext() {
        _autoPlayNext.value = !_autoPlayNext.value
    }
    
    /**
     * 设置自动播放下一集状态
     * @param enabled 是否启用
     */
    fun setAutoPlayNext(enabled: Boolean) {
        _autoPlayNext.value = enabled
    }
    
    fun saveVideoPlayRecord(
        episodeId: String,
        playletId: String,
        episodeIndex: Int,
        playProgress: Long,
        duration: Long
    ) {
        // A blank episodeId is only logged, and nothing is written.
        if (episodeId.isBlank()) {
            Timber.w("saveVideoPlayRecord failed: episodeId is blank")
            return
        }
        Timber.d("saveVideoPlayRecord episodeId = $episodeId, playletId = $playletId, episodeIndex = $episodeIndex, playProgress = $playProgress, duration = $duration")
        // Returns at once and the caller is never told the outcome; any exception in the write is
        // only logged.
        ThreadUtils.launchOnIo {
            try {
                val record = VideoPlayRecord(
                    episodeId,
                    playletId,
                    episodeIndex,
                    playProgress,
                    duration,
                    System.currentTimeMillis()
                )
                videoPlayRecordDao.insertOrUpdate(record)
                Timber.d("saveVideoPlayRecord success: $episodeId")
            } catch (e: Exception) {
                Timber.e(e, "saveVideoPlayRecord error: $episodeId")
            }
        }
    }

    /**
     * Must be called from a coroutine; a blank id returns null without querying the DAO.
     */
    suspend fun getVideoPlayRecord(episodeId: String): VideoPlayRecord? {
        Timber.d("getVideoPlayRecord episodeId = $episodeId")
        if (episodeId.isBlank()) return null
        val record = videoPlayRecordDao.getPlayRecordByEpisodeIdSync(episodeId)
        Timber.d("getVideoPlayRecord episodeId=$episodeId, record = $record")
        return record
    }

    /**
     * A blank playletId returns null without querying the DAO.
     */
    suspend fun getLastPlayRecordForPlaylet(playletId: String): VideoPlayRecord? {
        if (playletId.isBlank()) return null
        val record = videoPlayRecordDao.getLastPlayRecordForPlaylet(playletId)
        Timber.d("getLastPlayRecordForPlaylet playletId=$playletId, record = $record")
        return record
    }
    
    /**
     * 设置最近播放的短剧
     */
    fun setLastPlayedPlaylet(playlet: PlayletInfo?) {
        // The in-memory value is updated before MMKV, so collectors see the change even if
        // persisting fails.
        _lastPlayedPlaylet.value = playlet
        // 保存到MMKV
        if (playlet != null) {
            MMKVUtils.putObject("lastPlayedVideo", playlet)
        } else {
            MMKVUtils.remove("lastPlayedVideo")
        }
    }
    
    /**
     * 加载最近播放的短剧
     */
    private fun loadLastPlayedPlaylet(): PlayletInfo? {
        // Reads the same "lastPlayedVideo" key that setLastPlayedPlaylet writes and removes.
        return MMKVUtils.getObject("lastPlayedVideo", PlayletInfo::class.java)
    }


    /**
     * 更新弹幕设置
     */
    fun updateDanMuConfig(config: DanmakuConfig) {
        // Setting the value and saving it keeps the next instance's loadDanmakuConfig in step with
        // the UI.
        _danmakuConfig.value = config
        saveDanmakuConfig(config)
    }

    /**
     * 加载弹幕配置
     */
    private fun loadDanmakuConfig(): DanmakuConfig {
        // A missing entry or a read that throws both fall back to a default DanmakuConfig.
        return try {
            MMKVUtils.getObject("danmakuConfig", DanmakuConfig::class.java)
                ?: DanmakuConfig()
        } catch (e: Exception) {
            // 如果解析失败，返回默认配置
            DanmakuConfig()
        }
    }

    /**
     * 保存弹幕配置
     */
    private fun saveDanmakuConfig(config: DanmakuConfig) {
        MMKVUtils.putObject("danmakuConfig", config)
    }

}
