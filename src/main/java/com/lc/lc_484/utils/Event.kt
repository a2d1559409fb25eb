/*
 * Event types carried by EventBus; each subtype holds one string payload.
 */
package com.lc.lc_484.utils

sealed class Event{
    data class NeedLogin(val router:String):Event()
    data class DouyinLogin(val authCode: String):Event()
}
