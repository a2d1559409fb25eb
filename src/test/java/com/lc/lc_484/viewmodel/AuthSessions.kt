package com.lc.lc_484.viewmodel

/** Sends an SMS code to [phone] through the view model and returns the code the stand-in logged. */
fun BackendFixture.smsCode(auth: AuthViewModel, phone: String): String {
    var sent: Boolean? = null
    auth.sendVerificationCode(phone) { sent = it }
    waitUntil { sent != null }
    check(sent == true) { "sendCode refused for $phone" }
    return server.lastSmsCode(phone)
}

/** Logs [phone] in by SMS code through the view model, which stores the token for later calls. */
fun BackendFixture.login(auth: AuthViewModel, phone: String) {
    auth.loginByPhone(phone, smsCode(auth, phone))
    waitUntil { auth.loginResult.value != null }
}
