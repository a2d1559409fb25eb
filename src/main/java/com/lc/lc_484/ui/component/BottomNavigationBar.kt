/*
 * Renders the home screen's bottom tab bar as a Compose row and gives its fixed height and the
 * matching bottom padding that page content reserves for it. BottomNavigationBar rebuilds its tab
 * list on each composition from showDrama and marks the tab whose route equals currentRoute as
 * selected. It reports taps by route through onTabChange, so the caller owns the current route and
 * must pass the new one back before the selection changes.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.black
import com.lc.lc_484.ui.theme.gray_c
import com.lc.lc_484.ui.theme.red_E40000
import com.lc.lc_484.ui.theme.white

/** 主页底部导航栏高度。 */
@Composable
fun bottomNavigationBarHeight(): Dp = 56.dp

/**
 * 页面内容需为底部导航栏预留的底部内边距。
 */
@Composable
fun bottomNavigationBarContentPadding(): Dp = 56.dp

/**
 * Holds no state, so a null or unknown currentRoute leaves every tab unselected and the bar white.
 */
@Composable
fun BottomNavigationBar(
    modifier: Modifier = Modifier,
    currentRoute: String?,
    /** 是否展示剧集 tab。 */
    showDrama: Boolean,
    onTabChange: (String) -> Unit,
    onLoginClick: () -> Unit,
) {
    // Insertion order is the left-to-right tab order: three tabs (Home, Square, Mine) when
    // showDrama is false, four otherwise.
    val navItems = buildList {
        add(
            NavItem(
                route = Screen.Home.route,
                label = stringResource(R.string.nav_home),
                iconNormal = R.drawable.tab_home_normal,
                iconFocused = R.drawable.tab_home_focus,
            ),
        )
        // The drama tab is left out of the list entirely rather than hidden, so the remaining tabs
        // share its width.
        if (showDrama) {
            add(
                NavItem(
                    route = Screen.Drama.route,
                    label = stringResource(R.string.nav_drama),
                    iconNormal = R.drawable.tab_drama_normal,
                    iconFocused = R.drawable.tab_drama_focus,
                ),
            )
        }
        add(
            NavItem(
                route = Screen.Square.route,
                label = stringResource(R.string.nav_square),
                iconNormal = R.drawable.tab_square_normal,
                iconFocused = R.drawable.tab_square_focus,
            ),
        )
        add(
            NavItem(
                route = Screen.Mine.route,
                label = stringResource(R.string.nav_mine),
                iconNormal = R.drawable.tab_mine_normal,
                iconFocused = R.drawable.tab_mine_focus,
            ),
        )
    }

    // The background is black only when the drama tab exists and is current, so a Drama
    // currentRoute with showDrama false still gives white.
    val isJusPurchased = showDrama && currentRoute == Screen.Drama.route
    // Items align to the bottom: within 56dp minus 4dp padding sit a 24dp icon and a 12sp label.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(bottomNavigationBarHeight())
            .background(if (isJusPurchased) black else white)
            .padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Bottom,
    ) {
        // Selection is plain string equality between routes, and each tab takes weight 1f, so the
        // tabs split the width equally.
        navItems.forEach { item ->
            val selected = currentRoute == item.route
            // with(ClickableModifiers) brings onClickNoRipple into scope, and weight comes from
            // the enclosing RowScope.
            val tabModifier = with(ClickableModifiers) {
                Modifier.weight(1f).onClickNoRipple {
                    // Tapping the tab that is already selected still calls onTabChange with its
                    // route.
                    onTabChange(item.route)
                }
            }
            Column(
                modifier = tabModifier,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(
                        id = if (selected) item.iconFocused else item.iconNormal,
                    ),
                    contentDescription = item.label,
                    modifier = Modifier.size(24.dp),
                )
                // Turning off font padding and setting lineHeight equal to fontSize keeps the
                // label box 12sp tall, and long labels are cut to one line with an ellipsis.
                Text(
                    text = item.label,
                    color = if (selected) red_E40000 else gray_c,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                )
            }
        }
    }
}
