/*
 * Event types carried by EventBus. Login and failure events hold one string payload; the
 * navigation requests carry none.
 */
package com.lc.lc_484.utils

sealed class Event{
    data class NeedLogin(val router:String):Event()
    data class DouyinLogin(val authCode: String):Event()
    // 登录失败，退回登录页
    data class LoginFailed(val message: String = ""):Event()
    // 青少年模式切换失败，打开青少年模式页
    data class TeenageModeSwitchFailed(val message: String = ""):Event()
    // 跳转到排盘页
    data object NavigateToAstrolabeScreen:Event()
    // 跳转到答案之书页
    data object NavigateToAnswerBook:Event()
    // 跳转到每日塔罗牌页
    data object NavigateToDailyTarot:Event()
}
