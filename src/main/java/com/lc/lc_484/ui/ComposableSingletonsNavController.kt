/*
 * Holds the content lambdas that navigation destinations render. Each one reads route arguments
 * from the `NavBackStackEntry` through `getStringArg` or `getIntArg`, renames them to the target
 * screen's parameters, and calls that screen. Some screens are passed as content to
 * `NovelRouteGuard` or `PaymentRouteGuard`, so whether they appear depends on those guards. The
 * lambdas have the `AnimatedContentScope.(NavBackStackEntry) -> Unit` shape that Navigation
 * Compose expects for destination content, so the registering code can pass them in directly. They
 * hold no mutable state, so they need no particular call order.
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
import com.lc.lc_484.ui.page.MyLikesScreen
import com.lc.lc_484.ui.page.NovelMoreListScreen
import com.lc.lc_484.ui.page.PaySettingScreen
import com.lc.lc_484.ui.page.PlayletMoreListScreen
import com.lc.lc_484.ui.page.RankingScreen
import com.lc.lc_484.ui.page.RecommendRewardScreen
import com.lc.lc_484.ui.page.SearchScreen
import com.lc.lc_484.ui.page.SettingScreen
import com.lc.lc_484.ui.page.SharePosterScreen
import com.lc.lc_484.ui.page.TargetUserInfoScreen
import com.lc.lc_484.ui.page.TeenageMainScreen
import com.lc.lc_484.ui.page.TeenageModeScreen
import com.lc.lc_484.ui.page.TeenagePasswordScreen
import com.lc.lc_484.ui.page.activity.ActivityDetailScreen
import com.lc.lc_484.ui.page.common.WebViewScreen
import com.lc.lc_484.ui.page.reservation.ReservationScreen
import com.lc.lc_484.ui.page.short_video.ShortVideoSearchScreen
import com.lc.lc_484.ui.page.tab.video_tab.DramaReserveScreen
import com.lc.lc_484.ui.page.wallet.MyWalletScreen
import com.lc.lc_484.ui.page.wallet.RechargeScreen
import com.lc.lc_484.ui.page.wallet.WithdrawScreen
import com.lc.lc_484.ui.page.welfare_center.ShareScreen
import com.lc.lc_484.ui.page.welfare_center.WelfareCenterScreen
import unnamed.ModifyPhoneScreen
import unnamed.RealNameScreen

/**
 * Because these are `val`s in an `object`, each lambda is created once, when the object is first
 * touched, and is then reused on every navigation. Each key string passed to `getStringArg` or
 * `getIntArg` must match the argument name declared in the route this lambda is registered under,
 * because the entry's arguments are keyed by that name.
 */
object ComposableSingletonsNavController {
    // Novel Routes
    internal val novelMoreListContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
            NovelRouteGuard {
                // Both `type` and `categoryId` are forwarded exactly as read. No default or
                // validation is applied here, so the screen gets whatever the route supplied.
                NovelMoreListScreen(
                    type = backStackEntry.getStringArg("type"),
                    categoryId = backStackEntry.getStringArg("categoryId")
                )
            }
        }

    /**
     * The destination's argument is named `id`, while the screen parameter is `novelId`. When
     * changing either side, keep the mapping on the next lines in step.
     */
    internal val chapterListContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
            NovelRouteGuard {
                // `Modifier` is the empty companion modifier, so the screen starts with no size,
                // padding or other constraints from this caller.
                ChapterListScreen(novelId = backStackEntry.getStringArg("id"), modifier = Modifier)
            }
        }

    // Search Route
    internal val searchContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            NovelRouteGuard { SearchScreen(modifier = Modifier) }
        }

    /**
     * `rankTypeId` keeps the same name on the route and on the screen, so renaming it means
     * editing both sides and this lookup.
     */
    internal val rankingContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        NovelRouteGuard {
            // The string is passed through unparsed, so `RankingScreen` alone decides what an
            // unknown or empty `rankTypeId` does.
            RankingScreen(rankTypeId = backStackEntry.getStringArg("rankTypeId"), modifier = Modifier)
        }
    }

    // ===== 账号安全 =====
    internal val accountSecurityContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
        AccountSecurityScreen(modifier = Modifier)
    }

    /**
     * This is one of the few entries that reads an integer rather than a string argument.
     */
    internal val bookshelfAndHistoryContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        NovelRouteGuard {
            // The route argument `type` becomes `initialTab`. The route must therefore declare
            // `type` as an integer argument for `getIntArg` to read it as one.
            BookshelfAndHistoryScreen(initialTab = backStackEntry.getIntArg("type"))
        }
    }

    // ===== 意见反馈 =====
    internal val feedbackContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
        FeedbackScreen(modifier = Modifier)
    }

    /**
     * Unlike the novel routes above, this screen is called directly, without being passed to
     * `NovelRouteGuard`.
     */
    internal val activityDetailContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        ActivityDetailScreen(activityId = backStackEntry.getStringArg("id"))
    }

    /**
     * This takes no route arguments and only wraps the font-size screen in `NovelRouteGuard`.
     */
    internal val modifyFontSizeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            NovelRouteGuard { ModifyFontSizeScreen(modifier = Modifier) }
        }

    // ===== 修改绑定手机号 =====
    internal val modifyPhoneContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        ModifyPhoneScreen(modifier = Modifier)
    }

    // ===== 我的银行卡 =====
    internal val myBankCardContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        MyBankCardScreen(modifier = Modifier)
    }

    // ===== 绑定银行卡 =====
    internal val bindBankCardContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        BindBankCardScreen(modifier = Modifier)
    }

    // ===== 我的钱包 =====
    internal val myWalletContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            PaymentRouteGuard { MyWalletScreen(modifier = Modifier) }
        }

    // ===== 提现 =====
    internal val withdrawContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            PaymentRouteGuard { WithdrawScreen() }
        }

    // ===== 充值 =====
    internal val rechargeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            PaymentRouteGuard { RechargeScreen() }
        }

    // ===== 支付设置 =====
    internal val paySettingContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            PaymentRouteGuard { PaySettingScreen(modifier = Modifier) }
        }

    // ===== 实名认证 =====
    internal val realNameContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        RealNameScreen(modifier = Modifier)
    }

    // ===== 设置 =====
    internal val settingContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        SettingScreen(modifier = Modifier)
    }

    // ===== 福利中心 =====
    internal val welfareCenterContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        WelfareCenterScreen(modifier = Modifier)
    }

    // ===== 推荐有奖 =====
    internal val recommendRewardContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        RecommendRewardScreen(modifier = Modifier)
    }

    // ===== 我邀请的人 =====
    internal val myInvitedListContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        MyInvitedListScreen(modifier = Modifier)
    }

    // ===== 分享海报 =====
    internal val sharePosterContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        SharePosterScreen(modifier = Modifier)
    }

    // ===== 青少年模式 =====
    internal val teenageModeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            NovelRouteGuard { TeenageModeScreen(modifier = Modifier) }
        }

    // ===== TeenagePassword =====
    internal val teenagePasswordContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        NovelRouteGuard {
            // `mode` is forwarded as a raw string, so the set of accepted values is defined by
            // `TeenagePasswordScreen`, not here.
            TeenagePasswordScreen(mode = backStackEntry.getStringArg("mode"))
        }
    }

    // ===== 青少年模式首页 =====
    internal val teenageMainContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
            NovelRouteGuard { TeenageMainScreen(modifier = Modifier) }
        }

    // ===== 我的点赞 =====
    internal val myLikesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        MyLikesScreen(modifier = Modifier)
    }

    // ===== 关于我们 =====
    internal val aboutContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        AboutScreen(modifier = Modifier)
    }

    /**
     * The route argument `id` is renamed to `targetUserId`. The same key `id` feeds
     * `chapterListContent` and `activityDetailContent`, but each reads it from its own back stack
     * entry.
     */
    internal val targetUserInfoContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        TargetUserInfoScreen(modifier = Modifier, targetUserId = backStackEntry.getStringArg("id"))
    }

    // ===== 关注和粉丝列表 =====
    internal val followAndFansListContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        FollowAndFansListScreen(
            modifier = Modifier,
            initialIndex = backStackEntry.getIntArg("type"),
            userId = backStackEntry.getStringArg("userId")
        )
    }

    // ===== 协议详情 =====
    internal val agreementDetailContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        AgreementDetailScreen(modifier = Modifier, type = backStackEntry.getStringArg("type"))
    }

    // ===== 短视频搜索页 =====
    internal val shortVideoSearchContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _: androidx.navigation.NavBackStackEntry ->
        ShortVideoSearchScreen()
    }

    // ===== 短剧更多列表页 =====
    internal val playletMoreListContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        PlayletMoreListScreen(type = backStackEntry.getStringArg("type"))
    }

    // ===== 预约 =====
    internal val reservationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
        ReservationScreen(defaultSelectIndex = backStackEntry.getIntArg("rewardValue"))
    }

    /**
     * The back stack entry is received but never read, so this destination takes no arguments.
     */
    internal val dramaReserveContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
            DramaReserveScreen()
        }

    // ===== 分享页面 =====
    internal val shareContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
            ShareScreen()
        }

    // ===== WebView =====
    internal val webViewContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry: androidx.navigation.NavBackStackEntry ->
            // 获取并解码 URL 参数
            val rawUrl = backStackEntry.getStringArg("url")
            val rawTitle = backStackEntry.getStringArg("title")
            
            // URL 解码
            val url = try {
                java.net.URLDecoder.decode(rawUrl, java.nio.charset.StandardCharsets.UTF_8.toString())
            } catch (e: Exception) {
                // If decoding throws, for example `IllegalArgumentException` on a malformed escape
                // such as a lone `%`, the undecoded argument is used as it came, rather than
                // failing the navigation at this point.
                rawUrl
            }
            val title = try {
                // The title goes through the same decoding as the URL, so a title such as
                // `My%20Page` reaches the screen as `My Page`.
                java.net.URLDecoder.decode(rawTitle, java.nio.charset.StandardCharsets.UTF_8.toString())
            } catch (e: Exception) {
                // This fallback mirrors the URL one: a title that cannot be decoded is shown
                // exactly as it was received in the route.
                rawTitle
            }
            
            WebViewScreen(
                url = url!!,
                title = title!!
            )
        }
}
