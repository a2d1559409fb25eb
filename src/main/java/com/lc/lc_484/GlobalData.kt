package com.lc.lc_484

import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.component.reader.ReadPageConfig

/**
 * 进程内的全局数据
 *
 * - userInfo：当前登录用户，由 AppStateRepository 在启动（SP userInfoKey）和更新用户信息时写入
 * - readPageConfig：阅读页配置，MyApp 启动时从 MMKV 的 readerConfig 读入，ReaderViewModel 保存时写回
 */
object GlobalData {

    @Volatile
    var userInfo: UserInfo? = null

    @Volatile
    var readPageConfig: ReadPageConfig = ReadPageConfig()
        @JvmName("putReadPageConfig") set

    fun setReadPageConfig(config: ReadPageConfig) {
        readPageConfig = config
    }
}
