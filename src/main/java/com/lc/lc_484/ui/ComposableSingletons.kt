/*
 * Holds one composable route body per navigation destination, each with the signature
 * navigation-compose takes as the content of a composable destination. Each body reads its
 * arguments from the NavBackStackEntry by key with getStringArg or getIntArg and passes them to a
 * screen. Novel-related screens are passed as a trailing lambda to NovelRouteGuard and wallet
 * screens to PaymentRouteGuard, while the rest are composed directly. The web-view route also
 * URL-decodes its url argument before use.
 */
package com.lc.lc_484.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import com.lc.lc_484.ext.getIntArg
import com.lc.lc_484.ext.getStringArg
import com.lc.lc_484.ui.component.NovelRouteGuard
import com.lc.lc_484.ui.component.PaymentRouteGuard
import com.lc.lc_484.ui.page.AboutScreen
import com.lc.lc_484.ui.page.AccountSecurityScreen
import com.lc.lc_484.ui.page.AgreementDetailScreen
import com.lc.lc_484.ui.page.BindBankCardScreen
import com.lc.lc_484.ui.page.BookshelfAndHistoryScreen
import com.lc.lc_484.ui.page.ChapterListScreen
import com.lc.lc_484.ui.page.FeedbackScreen
import com.lc.lc_484.ui.page.FollowAndFansListScreen
import com.lc.lc_484.ui.page.ModifyFontSizeScreen
import com.lc.lc_484.ui.page.MyBankCardScreen
import com.lc.lc_484.ui.page.MyInvitedListScreen
import com.lc.lc_484.ui.page.NovelMoreListScreen
import com.lc.lc_484.ui.page.PaySettingScreen
import com.lc.lc_484.ui.page.RankingScreen
import com.lc.lc_484.ui.page.RecommendRewardScreen
import com.lc.lc_484.ui.page.SearchScreen
import com.lc.lc_484.ui.page.SettingScreen
import com.lc.lc_484.ui.page.SharePosterScreen
import com.lc.lc_484.ui.page.TargetUserInfoScreen
import com.lc.lc_484.ui.page.TeenageMainScreen
import com.lc.lc_484.ui.page.TeenageModeScreen
import com.lc.lc_484.ui.page.TeenagePasswordScreen
import com.lc.lc_484.ui.page.common.WebViewScreen
import com.lc.lc_484.ui.page.reservation.ReservationScreen
import com.lc.lc_484.ui.page.short_video.ShortVideoSearchScreen
import com.lc.lc_484.ui.page.wallet.MyWalletScreen
import com.lc.lc_484.ui.page.wallet.RechargeScreen
import com.lc.lc_484.ui.page.wallet.WithdrawScreen
import com.lc.lc_484.ui.page.welfare_center.ShareScreen
import com.lc.lc_484.ui.page.welfare_center.WelfareCenterScreen

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import unnamed.ModifyPhoneScreen
import unnamed.RealNameScreen

/**
 * Each val is set once, when the object is first accessed, so every use of a route gets the same
 * lambda instance rather than a fresh one per recomposition.
 */
internal object ComposableSingletons {
    /**
     * Both arguments are read as strings and passed by position, so the order "type" then
     * "categoryId" must match NovelMoreListScreen's parameter order.
     */
    internal val novelMoreListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        NovelRouteGuard {
            NovelMoreListScreen(
                backStackEntry.getStringArg("type"),
                backStackEntry.getStringArg("categoryId")
            )
        }
    }

    /**
     * The key "id" must match the argument name used where this route is declared; the same key is
     * also read by targetUserInfoRoute.
     */
    internal val chapterListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        NovelRouteGuard {
            ChapterListScreen(
                backStackEntry.getStringArg("id"),
                Modifier
            )
        }
    }

    internal val searchRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NovelRouteGuard {
            SearchScreen(Modifier)
        }
    }

    /**
     * The ranking type id stays a string here; no conversion happens before it reaches
     * RankingScreen.
     */
    internal val rankingRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        NovelRouteGuard {
            RankingScreen(
                backStackEntry.getStringArg("rankTypeId"),
                Modifier
            )
        }
    }

    internal val accountSecurityRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AccountSecurityScreen(Modifier)
    }

    /**
     * The key "type" is read with getIntArg here but with getStringArg in novelMoreListRoute and
     * agreementDetailRoute, so each route's reader has to agree with how that route declares its
     * own "type".
     */
    internal val bookshelfAndHistoryRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        NovelRouteGuard {
            BookshelfAndHistoryScreen(backStackEntry.getIntArg("type"))
        }
    }

    internal val feedbackRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        FeedbackScreen(Modifier)
    }

    internal val modifyFontSizeRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NovelRouteGuard {
            ModifyFontSizeScreen(Modifier)
        }
    }

    internal val modifyPhoneRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ModifyPhoneScreen(Modifier)
    }

    internal val myBankCardRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MyBankCardScreen(Modifier)
    }

    internal val bindBankCardRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        BindBankCardScreen(Modifier)
    }

    /**
     * The four wallet routes, for wallet, withdraw, recharge and pay setting, are wrapped in
     * PaymentRouteGuard, while the two bank-card routes above are composed without it.
     */
    internal val myWalletRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PaymentRouteGuard {
            MyWalletScreen(Modifier)
        }
    }

    internal val withdrawRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PaymentRouteGuard {
            WithdrawScreen()
        }
    }

    internal val rechargeRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PaymentRouteGuard {
            RechargeScreen()
        }
    }

    internal val paySettingRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PaymentRouteGuard {
            PaySettingScreen(Modifier)
        }
    }

    internal val realNameRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        RealNameScreen(Modifier)
    }

    internal val settingRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingScreen(Modifier)
    }

    internal val welfareCenterRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        WelfareCenterScreen(Modifier)
    }

    internal val recommendRewardRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        RecommendRewardScreen(Modifier)
    }

    internal val myInvitedListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MyInvitedListScreen(Modifier)
    }

    internal val sharePosterRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SharePosterScreen(Modifier)
    }

    /**
     * The three teenage routes sit inside NovelRouteGuard like the reading screens.
     */
    internal val teenageModeRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NovelRouteGuard {
            TeenageModeScreen(Modifier)
        }
    }

    /**
     * The "mode" string is passed unchanged, so any meaning it carries is decided inside
     * TeenagePasswordScreen.
     */
    internal val teenagePasswordRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        NovelRouteGuard {
            TeenagePasswordScreen(backStackEntry.getStringArg("mode"))
        }
    }

    internal val teenageMainRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NovelRouteGuard {
            TeenageMainScreen(Modifier)
        }
    }

    internal val aboutRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AboutScreen(Modifier)
    }

    /**
     * Unlike most routes, the modifier comes first and the id second.
     */
    internal val targetUserInfoRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val id = backStackEntry.getStringArg("id")
        TargetUserInfoScreen(Modifier, id)
    }

    /**
     * Two arguments of different kinds are read, an Int "type" and a String "userId", and are
     * passed by name so their order does not matter.
     */
    internal val followAndFansListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val type = backStackEntry.getIntArg("type")
        val userId = backStackEntry.getStringArg("userId")
        FollowAndFansListScreen(
            Modifier,
            type = type,
            userId = userId
        )
    }

    /**
     * The agreement "type" is a string here, separate from the integer "type" keys of other
     * routes.
     */
    internal val agreementDetailRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val type = backStackEntry.getStringArg("type")
        AgreementDetailScreen(Modifier, type)
    }

    internal val shortVideoSearchRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ShortVideoSearchScreen()
    }

    /**
     * The reward value is read as an Int, so the route argument must be declared with an integer
     * type for getIntArg to match it.
     */
    internal val reservationRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        ReservationScreen(backStackEntry.getIntArg("rewardValue"))
    }

    internal val shareRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ShareScreen()
    }

    internal val webViewRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        var url = backStackEntry.getStringArg("url")
        val title = backStackEntry.getStringArg("title")
        try {
            // URLDecoder also turns each '+' into a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, which the catch absorbs, keeping the raw text.
            url = URLDecoder.decode(url, StandardCharsets.UTF_8.toString())
        } catch (e: Exception) {
            // Keep the raw value when it cannot be decoded
        }
        WebViewScreen(url!!, title)
    }
}
