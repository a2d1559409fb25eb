package com.lc.lc_484.repository

import com.lc.lc_484.network.api.ApiService
import javax.inject.Inject

/**
 * 视频数据仓库
 * 负责视频相关的数据操作
 *
 * @param apiService API服务接口，用于网络请求
 */
class VideoRepository @Inject constructor(
    private val apiService: ApiService
) : BaseRepository() {

}
