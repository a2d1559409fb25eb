package com.lc.lc_484.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 轮播图配置信息 (Banner)
 * @param id 主键
 * @param createBy 创建人
 * @param createTime 创建时间
 * @param updateBy 更新人
 * @param updateTime 更新时间
 * @param sysOrgCode 所属部门
 * @param bannerType Banner类型
 * @param jumpType 跳转类型(1:不跳转,2:外部链接,3:内部链接,4:小说,5:短剧)
 * @param jumpUrl 跳转地址
 * @param bannerFile Banner文件
 * @param status 状态
 * @param sortNo 排序
 */
@Parcelize
data class BannerConfig(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val bannerType: String? = "",
    val jumpType: String? = "", // "1":不跳转, "2":外部链接, "3":内部链接, "4":小说, "5":短剧
    val jumpUrl: String? = "",
    val bannerFile: String? = "",
    val status: String? = "",
    val sortNo: String? = ""
) : Parcelable {
    /**
     * jumpType is a String, so compare it against these string constants rather than numbers. The
     * default "" and null match none of them.
     */
    companion object {
        const val JUMP_TYPE_NONE = "1" // 不跳转
        const val JUMP_TYPE_EXTERNAL = "2" // 外部链接
        const val JUMP_TYPE_INTERNAL = "3" // 内部链接
        const val JUMP_TYPE_NOVEL = "4" // 小说
        const val JUMP_TYPE_PLAYLET = "5" // 短剧
    }
}
