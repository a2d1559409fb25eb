/*
 * Draws the reader's bottom menu as a panel that slides up from the screen's bottom edge whenever
 * the given MenuState is not HIDDEN. The state picks one section (chapter control, catalog,
 * settings or font color) stacked above a BottomMenuBar that shows in every visible state. Menu
 * changes flow out through the callbacks and through viewModel.updateMenuState, and the caller
 * passes back the new MenuState to recompose. The font color row keeps its own highlighted index
 * and sends each pick to viewModel.setFontColor.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Read_sun_focus_352808
import com.lc.lc_484.ui.theme.White
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.MenuState
import com.lc.lc_484.viewmodel.ReaderViewModel

/**
 * Lays out the panel's contents without handling clicks itself, passing the callbacks and view
 * models through to the sections. The caller owns menuState; this composable only reads it.
 */
@Composable
fun BottomMenuSystem(
    menuState: MenuState,
    readPageConfig: ReadPageConfig,
    novelInfo: NovelInfo,
    viewModel: ReaderViewModel,
    downloadViewModel: DownloadViewModel,
    onThemeToggle: () -> Unit,
    onCatalogClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onBackToChapterControl: () -> Unit,
    onItemClick: (chapterInfo: ChapterInfo) -> Unit,
    onUnlockClick: (chapterInfo: ChapterInfo) -> Unit,
    onHideMenu: () -> Unit,
) {
    val darkMode = readPageConfig.isDarkMode
    val bgColor = Color(readPageConfig.backgroundColor)
    Box(modifier = Modifier.fillMaxSize()) {
        // The offset lambda returns the full content height, so the panel enters from just below
        // the bottom edge and leaves the same way over 300 ms. During the exit, menuState is
        // already HIDDEN, so the section branch renders nothing and only the BottomMenuBar is seen
        // sliding out.
        AnimatedVisibility(
            visible = menuState != MenuState.HIDDEN,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(tween(300)) { it },
            exit = slideOutVertically(tween(300)) { it }
        ) {
            // The catalog section gets a transparent column background, unlike the other states,
            // which fill it with the page's background color.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (menuState == MenuState.CATALOG) Color.Transparent else bgColor)
            ) {
                // Each branch fixes its own height (60, 556 or 268 dp, or wrap content for font
                // color), so the panel's total height changes with the state.
                when (menuState) {
                    MenuState.CHAPTER_CONTROL -> {
                        ChapterControlSection(
                            readPageConfig = readPageConfig,
                            viewModel = viewModel,
                            novelInfo = novelInfo,
                            isNightMode = darkMode,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(60.dp)
                                .padding(horizontal = 20.dp),
                            downloadViewModel = downloadViewModel
                        )
                    }

                    MenuState.CATALOG -> {
                        CatalogSection(
                            readPageConfig = readPageConfig,
                            viewModel = viewModel,
                            novelInfo = novelInfo,
                            onBackClick = onBackToChapterControl,
                            onHideMenu = onHideMenu,
                            onItemClick = onItemClick,
                            onUnlockClick = onUnlockClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(556.dp)
                        )
                    }

                    MenuState.SETTINGS -> {
                        SettingsSection(
                            readPageConfig = readPageConfig,
                            viewModel = viewModel,
                            onBackClick = onBackToChapterControl,
                            onHideMenu = onHideMenu,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(268.dp)
                                .padding(
                                    start = 20.dp,
                                    top = 28.dp,
                                    end = 20.dp
                                )
                        )
                    }

                    MenuState.FONT_COLOR -> {
                        FontColorControllerRow(
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = 20.dp, end = 20.dp),
                            viewModel,
                            readPageConfig
                        )
                    }

                    MenuState.HIDDEN -> {}
                }
                // The bar keeps its own bgColor background, so it stays opaque even in the catalog
                // state where the column behind it is transparent.
                BottomMenuBar(
                    readPageConfig = readPageConfig,
                    viewModel = viewModel,
                    onCatalogClick = onCatalogClick,
                    onThemeToggle = onThemeToggle,
                    onSettingsClick = onSettingsClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(bgColor)
                )

            }

        }

    }
}


/**
 * Shows a header plus a row of color swatches. Tapping a swatch highlights it locally and pushes
 * its value to the view model.
 */
@Composable
private fun FontColorControllerRow(
    modifier: Modifier = Modifier,
    viewModel: ReaderViewModel,
    readPageConfig: ReadPageConfig,
) {

    // theme == 1 picks White for the header text. Every other theme value, including unknown ones,
    // falls through to Black_3.
    val textColor =
        if (readPageConfig.theme == 1) White else Black_3

    // These values are passed to Color(Long), which reads them as packed ARGB. They are also
    // compared to readPageConfig.textColor with indexOf, so a match needs the exact same Long.
    val textColorInfos = listOf<Long>(
        4294967295,
        4294177779,
        4281545523,
        4284900966,
        4293581016,
        4278190080
    )
    // Falls back to the first color when the current text color is not in the list
    val initialIndex = textColorInfos.indexOf(readPageConfig.textColor).takeIf { it != -1 } ?: 0
    // remember has no key, so initialIndex is used only on first composition. If
    // readPageConfig.textColor later changes elsewhere, the highlight stays put until a swatch is
    // tapped or the row leaves composition. For example, a stored color equal to the third list
    // entry gives index 2 and a border on the third swatch.
    var textColorSelectedIndex by remember {
        mutableIntStateOf(initialIndex)
    }

    Column(
        modifier = modifier
    ) {
        // Tapping the header re-sets MenuState.FONT_COLOR, the state this row is already shown in.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .onClickNoRipple(onClick = {
                    viewModel.updateMenuState(MenuState.FONT_COLOR)
                }),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.setting_font_color),
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.black3TextStyle.copy(color = textColor, fontSize = 16.sp),
            )
            // The icon has its own no-ripple click inside the header's click area and switches the
            // menu back to SETTINGS, returning to the settings section.
            Icon(
                painter = painterResource(R.mipmap.ic_arrow_down),
                contentDescription = "",
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .onClickNoRipple(onClick = {
                        viewModel.updateMenuState(MenuState.SETTINGS)
                    })
            )
        }

        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // The click sets the local index first, so the border moves on the next frame whatever
            // the view model does with setFontColor. Only the selected swatch gets the visible
            // Read_sun_focus_352808 ring; the others draw a transparent one of the same width, so
            // the swatches keep the same size.
            itemsIndexed(textColorInfos) { index, item ->
                Box(modifier = Modifier
                    .size(32.dp)
                    .onClickNoRipple(
                        onClick = {
                            textColorSelectedIndex = index
                            viewModel.setFontColor(item)
                        }
                    )
                    .border(
                        width = 1.5.dp,
                        color = if (textColorSelectedIndex == index) Read_sun_focus_352808 else Color.Transparent,
                        shape = CircleShape
                    )
                    .background(Color(item), CircleShape))
            }
        }
    }
}
