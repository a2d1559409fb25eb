package com.lc.lc_484.viewmodel

import com.google.gson.JsonObject

/** 绑定手机号（新手机号或原手机号验证） */
internal suspend fun MineViewModel.bindPhone(
    phoneNum: String,
    verifyCode: String,
    isOldPhone: Boolean,
    onResult: (Boolean) -> Unit
) {
    val json = com.google.gson.JsonObject().apply {
        addProperty("phoneNumber", phoneNum)
        addProperty("verifyCode", verifyCode)
        // The event value tells the server whether this verifies the current phone or binds a new
        // one.
        addProperty("event", if (isOldPhone) "verifyOld" else "verifyNew")
    }
    onResult(parseResponse(repository.bindPhone(json)))
}
