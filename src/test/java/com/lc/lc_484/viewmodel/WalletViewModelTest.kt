/*
 * Tests WelfareCenterViewModel and WalletViewModel against the fixture after a fresh phone login
 * through AuthViewModel. The same AppStateRepository is shared with WalletViewModel. The helpers
 * read the coin balance straight from the server, load the wallet into the view model and list the
 * stored orders from the server's debug state. Another helper captures the toast that an action
 * shows. The rule tests compare toast text with string resources, then confirm that no order was
 * created and that the balance did not move.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.R
import com.lc.lc_484.model.request.CreateRechargeOrderParam
import com.lc.lc_484.model.response.RechargeOrderResult
import com.lc.lc_484.repository.AppStateRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 40, 44–46: sign-in, wallet, recharge orders (never paid), the withdraw and exchange rules.
 * WalletViewModel / WelfareCenterViewModel → RemoteRepository → the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WalletViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var wallet: WalletViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        val appState = AppStateRepository()
        // The same appState instance goes to AuthViewModel and WalletViewModel, so the wallet sees
        // the login state.
        backend.login(AuthViewModel(backend.repository, appState), "13500135000")
        wallet = WalletViewModel(backend.repository, appState)
    }

    @After
    fun tearDown() = backend.close()

    /** The coin balance as the server has it now. */
    private fun coins(): Int = runBlocking { backend.repository.getWallet().result!!.safeCoinBalance }

    /** Loads the wallet into the view model, whose rules read the balance from it. */
    private fun loadWallet() {
        wallet.getWalletInfo()
        backend.waitUntil { wallet.walletInfo.value != null }
    }

    /**
     * Each value under the debug state's "orders" object is one order, returned as a JsonObject.
     */
    private fun orders() = backend.server.debugState().getAsJsonObject("orders").entrySet().map { it.value.asJsonObject }

    private fun toastAfter(action: () -> Unit): String? {
        // The reset comes first, so a toast left over from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset()
        action()
        backend.waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun text(id: Int) = backend.context.getString(id)

    @Test
    fun signInOncePerDayAddsCoins() {
        val before = coins()
        val welfare = WelfareCenterViewModel(backend.repository)
        welfare.signIn()
        // The sign-in result is read from the welfare view model's own walletInfo, not from the
        // server.
        backend.waitUntil { welfare.walletInfo.value != null }
        assertTrue(welfare.walletInfo.value!!.safeCoinBalance > before)
        val afterFirst = welfare.walletInfo.value!!.safeCoinBalance

        // A second sign-in on the same day only has to show some toast, and the balance must stay
        // at the first result.
        assertTrue(toastAfter { welfare.signIn() }!!.isNotEmpty()) // already signed today
        assertEquals(afterFirst, coins())
    }

    @Test
    fun withdrawRulesStopBeforeAnyOrder() {
        val amounts = wallet.withdrawAmounts
        val screen = MainScope() // the withdraw screen collecting the amounts
        // launchIn keeps a collector active on withdrawAmounts while the template loads, and
        // cancel removes it afterwards.
        amounts.launchIn(screen)
        wallet.getWithdrawTemplate()
        // The three template amounts arrive as two-decimal strings.
        backend.waitUntil { amounts.value == listOf("1.00", "10.00", "50.00") }
        screen.cancel()
        loadWallet() // a new user has coins but no cash

        // The first call must show the select-amount prompt and the second the
        // insufficient-balance error, and neither may create a withdraw order.
        assertEquals(text(R.string.prompt_select_withdraw_amount), toastAfter { wallet.handleWithdraw(7, 0) })
        assertEquals(text(R.string.error_balance_insufficient), toastAfter { wallet.handleWithdraw(0, 0) })
        assertTrue(orders().none { it.get("bizType").asString == "withdraw" })
    }

    @Test
    fun exchangeRulesCheckTheAmountAndCoinBalance() {
        loadWallet()
        val balance = coins()
        assertEquals(text(R.string.prompt_input_exchange_amount), toastAfter { wallet.handleExchange(" ") })
        // An amount of "1" is rejected as too small before the balance is considered.
        assertEquals(text(R.string.error_exchange_amount_too_small), toastAfter { wallet.handleExchange("1") })
        // half of the amount typed is sent, and it must be covered by the coin balance
        assertEquals(text(R.string.error_user_balance_insufficient), toastAfter { wallet.handleExchange(((balance + 1) * 2).toString()) })
        // None of the refused exchanges changed the server's coin balance.
        assertEquals(balance, coins())
    }

    @Test
    fun rechargeOrderIsCreatedButNeverPaid() {
        val before = coins()
        var order: RechargeOrderResult? = null
        // The callback receives the created order, which ends the wait below.
        wallet.createRechargeOrder(CreateRechargeOrderParam(channel = "alipay", templateId = "rt1")) { order = it }
        backend.waitUntil { order != null }
        assertFalse(order!!.orderStr.isNullOrBlank())
        // Exactly one recharge order is stored, with status "0".
        val stored = orders().single { it.get("bizType").asString == "recharge" }
        assertEquals("0", stored.get("status").asString) // unpaid
        assertEquals(before, coins())
    }
}
