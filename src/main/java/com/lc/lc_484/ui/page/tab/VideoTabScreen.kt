/*
 * Shows the video tab as a full-screen recommended feed with a small top bar drawn over it. The
 * bar holds one white text label at its right end, and tapping it navigates to the drama reserve
 * route through the navigation controller from the composition local.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.page.tab.video_tab.RecommendedTab
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.VideoViewModel

val VIDEO_TAB_TOP_BAR_HEIGHT = 80.dp

@Composable
fun VideoTabScreen(
    modifier: Modifier = Modifier,
    videoViewModel: VideoViewModel = hiltViewModel(),
    shortVideoViewModel: CommentViewModel = hiltViewModel(),
    onEditModeChange: (Boolean) -> Unit
) {
    // This runs on every composition of this screen, so the caller is told each time that edit
    // mode is off.
    onEditModeChange(
        false
    )
    val navController = LocalNavController.current

    // Children of a Box are drawn in order, so the top bar comes after the feed and sits over it.
    Box(modifier.fillMaxSize()) {
        RecommendedTab(
            viewModel = videoViewModel,
            commentViewModel = shortVideoViewModel,
            isActiveTab = true
        )
        VideoTabTopBar(
            onReserveClick = {
                navController.navigate(Screen.DramaReserve.route)
            },
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

@Composable
fun VideoTabTopBar(
    onReserveClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The status bar inset is applied before the 16 dp and 14 dp padding, so the label clears the
    // system bar.
    Box(
        modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(
            text = stringResource(R.string.video_tab_reserve),
            modifier = with(ClickableModifiers) {
                // Brings the ClickableModifiers scope in so the onClickNoRipple extension can be
                // used on this Modifier chain.
                Modifier
                    .align(Alignment.CenterEnd)
                    .onClickNoRipple(onClick = onReserveClick)
            },
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            style = TextStyle(
                lineHeight = 14.sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}
