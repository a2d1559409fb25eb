/*
 * Builds a screen frame on the Material3 Scaffold: a 40dp title bar with an optional back button,
 * centered title and trailing actions, then a layered background and a padded content area. The
 * back button calls handleBack, which prefers onBack and otherwise pops the controller read from
 * localNavController. A non-null topBar replaces the whole default bar, so the title, back and
 * actions parameters take effect only when topBar is null.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7

/**
 * The modifier parameter does not go to Scaffold; only the content box uses it, so its default
 * 16dp horizontal and navigation bar padding shape only the content area.
 */
@Composable
fun AppScaffold(
    modifier: Modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 16.dp)
        .navigationBarsPadding(),
    title: String = "",
    titleStyle: TextStyle =AppTypography.black3TextStyle.copy(
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    ),
    showBack: Boolean = false,
    /** 自定义标题内容，替换 [title] 文字 */
    titleContent: (@Composable () -> Unit)? = null,
    /** 自定义左侧导航图标，替换返回按钮 */
    navigationIcon: (@Composable () -> Unit)? = null,
    /** 默认标题栏背景色 */
    topBarColor: Color = Color.Transparent,
    topBar: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    backgroundColor: Color = white_f7,
    containerColor: Color = white,
    gradientBackground: Boolean = true,
    onBack: (() -> Unit)? = null,
    background: (@Composable () -> Unit)? = null,
    bottomBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit
) {
    // Read here because handleBack and the onClick lambda are not composable and cannot read
    // composition locals themselves.
    val controller = localNavController.current

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        topBar = topBar ?: {
            // The status bar padding comes first, so the 40dp height and topBarColor cover only
            // the bar below the status bar inset.
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(topBarColor),
                contentAlignment = Alignment.TopStart
            ) {
                // A custom navigationIcon wins over showBack, so with both set no back button is
                // drawn.
                if (navigationIcon != null) {
                    Box(modifier = Modifier.align(Alignment.CenterStart)) {
                        navigationIcon()
                    }
                } else if (showBack) {
                    IconButton(
                        onClick = { handleBack(onBack, controller) },
                        modifier = Modifier.align(Alignment.CenterStart)
                    ) {
                        // Uses the title color, so changing titleStyle's color recolors the arrow
                        // too.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.desc_back),
                            tint = titleStyle.color
                        )
                    }
                }

                // When titleContent is set, title and titleStyle's font settings are ignored,
                // though titleStyle's color still tints the back arrow.
                if (titleContent != null) {
                    Box(modifier = Modifier.align(Alignment.Center)) {
                        titleContent()
                    }
                } else {
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        style = titleStyle
                    )
                }
                // Actions are placed from start to end in the order the lambda emits them, 4dp in
                // from the bar's end.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    actions()
                }
            }
        },
        bottomBar = bottomBar,
        containerColor = containerColor,
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().background(backgroundColor),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn before the content, so it lies underneath. A custom background turns off the
            // gradient even when gradientBackground is true; with neither, only backgroundColor
            // shows.
            if (background != null) {
                background.invoke()
            } else if (gradientBackground) {
                HomeTopGradientBackground()
            }
            // The content box pads by innerPadding and also passes it to content. With the default
            // bar, the top value is the status bar inset plus 40dp.
            Box(
                modifier = modifier.padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                content(innerPadding)
            }
        }
    }
}


private fun handleBack(
    onBack: (() -> Unit)?,
    controller: NavHostController
) {
    // A non-null onBack fully replaces navigation. Otherwise popBackStack's Boolean result, false
    // when nothing was popped, is ignored.
    if (onBack != null) {
        onBack()
    } else {
        controller.popBackStack()
    }
}
