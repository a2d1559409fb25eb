package com.lc.lc_484.model.response

import android.os.Parcelable

/**
 *
 * 通用用户信息接口
 * 用于规范不同用户信息实体类的公共属性，提供统一的访问方式
 *
 * @see Parcelable Android序列化接口
 */
interface BaseUserInfo : Parcelable {
    /**
     * safe<...>:  避免 null值
     */
    val safeUserName: String // 获取用户名
    /**
     * Every safe property is non-null by type, though strings and lists may still be empty.
     */
    val safePhoneNum: String // 获取手机号
    val safeFullPhoneNum: String // 获取完整手机号
    val isSafeCreator: Boolean //是否是创作者
    val safeAvatar: String // 获取头像
    val safeNickName: String // 获取昵称
    val safeGenreList: List<String> // 获取类型列表
}
