/*
 * Renders the reader's settings panel as a column of labelled rows: brightness with eye mode, font
 * size, line spacing, background color and page-turn mode. SettingsSection only reads the current
 * values from ReadPageConfig, and it sends every user change to a ReaderViewModel setter. Line
 * spacing, background and page mode also keep a remembered local index, so the highlight moves as
 * soon as an option is tapped. Each index is seeded from the config and falls back to the first
 * option when the stored value is not in its list. The item composables below each draw one
 * selectable chip or button and report taps through their onClick callbacks.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.lc.lc_484.R
import sjj.novel.view.reader.page.PageMode
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomSlider
import com.lc.lc_484.ui.component.NoRippleIconButton
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.read_sun_focus_352808
import com.lc.lc_484.ui.theme.read_sun_normal_EFE0BF
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.utils.BrightnessUtils
import com.lc.lc_484.viewmodel.MenuState
import com.lc.lc_484.viewmodel.ReaderViewModel

/**
 * 阅读设置面板
 */
@Composable
fun SettingsSection(
    readPageConfig: ReadPageConfig,
    viewModel: ReaderViewModel,
    onBackClick: () -> Unit,
    onHideMenu: () -> Unit,
    modifier : Modifier = Modifier
){

    // The stored page mode is used directly as a position in pageModeList, so it is range-checked
    // before it seeds pageModeIndex.
    val selectedPageIndex = readPageConfig.pageMode
    val selectedLineSpacingIndex = readPageConfig.lineSpacing
    val currentFontSize = readPageConfig.fontSize
    val currentTextColor = readPageConfig.textColor
    val backgroundColor = readPageConfig.backgroundColor
    val theme = readPageConfig.theme
    val eyeState = readPageConfig.eysMode
    val bright = readPageConfig.brightness
    val context = LocalContext.current
    // The activity found from the composition context is passed, together with every slider value,
    // to viewModel.setBrightness.
    val activit = BrightnessUtils.findActivity(context)
    val darkMode = readPageConfig.isDarkMode
    // These three icons pair by position with lineSpacingList: the icon at index i stands for
    // spacing lineSpacingList[i]. Both lists must keep the same length and order, or a tap will
    // send the wrong spacing or go out of bounds.
    val availableFonts = listOf(
        painterResource(R.mipmap.ic_read_line_hight_white),
        painterResource(R.mipmap.ic_read_line_hight_2_black),
        painterResource(R.mipmap.ic_read_line_hight_3_black)
    )

    val lineSpacingList = listOf(
        0.6f,
        1f,
        1.5f
    )

    // Lookup uses exact float equality. A stored spacing of 1.2f matches no entry and gives -1, so
    // the 0.6f chip is highlighted even though the config itself is not changed.
    var lineIndex = lineSpacingList.indexOf(selectedLineSpacingIndex)
    if (lineIndex == -1) {
        lineIndex = 0
    }

    // remember has no keys, so this index is seeded only on first composition. Later config
    // changes made elsewhere do not move the highlight while this panel stays in composition.
    val selectedLineIndex = remember { mutableIntStateOf(lineIndex) }

    //翻页方式
    val pageModeList = listOf(
        stringResource(R.string.page_turn_cover),
        stringResource(R.string.page_turn_scroll),
        stringResource(R.string.page_turn_simulation),
        stringResource(R.string.page_turn_slide)
    )

    // A tapped position is sent through PageMode.getByIndex, so the order of pageModeList must
    // match that indexing. An out-of-range stored value, for example 7 or -1, falls back to 0,
    // which is the first label.
    val pageModeIndex = remember {
        mutableIntStateOf(
            if (selectedPageIndex >= pageModeList.size || selectedPageIndex < 0) {
                0
            } else {
                selectedPageIndex
            }
        )
    }

    //背景颜色
    val backgroundList = listOf(
        0xFFF7EACAL,
        0xFFD8EADAL,
        0xFFD8E4EAL,
        0xFFDCD8EAL,
        0xFFEAD8D8L,
        0xFFF0FAC5L
    )

    // The config's background is compared as a Long against these ARGB values. Any color not in
    // the list highlights the first swatch instead.
    var selectBgIndex = backgroundList.indexOf(backgroundColor)
    if (selectBgIndex == -1) {
        selectBgIndex = 0
    }

    val backgroundListIndex = remember { mutableIntStateOf(selectBgIndex) }

    // An empty no-ripple click handler is attached to the whole panel, so taps on its background
    // are received here and do nothing.
    Column(
        with(ClickableModifiers) {
            modifier.onClickNoRipple(onClick = {

            })
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.setting_brightness),
                style = AppTypography.readSunTextStyle.copy(color = if (darkMode) gray_9 else read_sun_focus_352808)
            )
            Spacer(Modifier.width(12.dp))
            // The slider shows the config's brightness and is enabled only while darkMode is true.
            // Each value change goes straight to the ViewModel, with no local state in between.
            CustomSlider(
                bright,
                onValueChange = { newValue ->
                    viewModel.setBrightness(activit, newValue)
                },
                modifier = Modifier
                    .weight(1f)
                    .height(24.dp),
                enabled = darkMode
            )
            Spacer(Modifier.width(12.dp))
            Text(
                stringResource(R.string.setting_eye_mode),
                style = AppTypography.readSunTextStyle.copy(color = if (darkMode) gray_9 else read_sun_focus_352808)
            )
            Spacer(Modifier.width(4.dp))
            // The toggle sends the negation of the config's current eye mode. The "normal" icon is
            // shown while eye mode is on, and the "focus" icon while it is off.
            NoRippleIconButton(onClick = {
                viewModel.setEysMode(!eyeState)
            }, size = 20) {
                if (eyeState) {
                    Icon(
                        painter = painterResource(R.mipmap.ic_read_eye_normal),
                        contentDescription = stringResource(R.string.setting_eye_mode)
                    )
                } else {
                    Icon(
                        painter = painterResource(R.mipmap.ic_read_eye_focus),
                        contentDescription = stringResource(R.string.setting_eye_mode)
                    )
                }
            }

        }

        Spacer(Modifier.height(18.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.setting_font_size),
                style = AppTypography.readSunTextStyle.copy(color = if (darkMode) gray_9 else read_sun_focus_352808)
            )
            Spacer(Modifier.width(12.dp))
            // The size limits are enforced here in the callbacks, not in FontSizeControlRow.
            FontSizeControlRow(
                currentFontSize.toFloat(), if (darkMode) gray_9 else read_sun_focus_352808,
                {
                    // A- works only from 5 upward. At 5 a tap gives 4, and at 4 nothing happens,
                    // so 4 is the smallest size reachable this way.
                    if (currentFontSize >= 5) {
                        val fontSizeInfo = currentFontSize - 1
                        viewModel.setFontSize(fontSizeInfo)
                    }
                },
                {
                    // A+ works only up to 40. At 40 a tap gives 41, and at 41 nothing happens, so
                    // 41 is the largest size reachable this way.
                    if (currentFontSize <= 40) {
                        val fontSizeInfo = currentFontSize + 1
                        viewModel.setFontSize(fontSizeInfo)
                    }
                },
                {
                    // The third button does not change the config. It switches the menu to the
                    // FONT_COLOR state instead.
                    viewModel.updateMenuState(MenuState.FONT_COLOR)
                }
            )
        }

        Spacer(Modifier.height(18.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.setting_line_spacing),
                style = AppTypography.readSunTextStyle.copy(color = if (darkMode) gray_9 else read_sun_focus_352808)
            )
            Spacer(Modifier.width(12.dp))
            LazyRow(
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // On tap, the spacing at the same position is sent to the ViewModel first, and
                // then the local highlight moves to that index.
                itemsIndexed(availableFonts,
                    contentType = { _, item -> item })
                { index, item ->
                    LineHeightItemView(
                        painter = item,
                        isSelected = if (index == selectedLineIndex.intValue) {
                            true
                        } else {
                            false
                        },
                        onClick = {
                            viewModel.setLineSpacing(lineSpacingList[index])
                            selectedLineIndex.intValue = index
                        })
                }

            }
        }

        Spacer(Modifier.height(18.dp))

        //背景颜色
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.setting_background),
                style = AppTypography.readSunTextStyle.copy(color = if (darkMode) gray_9 else read_sun_focus_352808)
            )
            Spacer(Modifier.width(12.dp))
            // Tapping a swatch moves the local highlight first and then passes the raw Long color
            // to the ViewModel.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // The swatch is selected when its position is the selected background index.
                itemsIndexed(
                    backgroundList,
                    contentType = { _, item -> item })
                { index, item ->
                    CircleColorItemView(
                        modifier = Modifier,
                        Color(item),
                        backgroundListIndex.intValue == index,
                        onClick = {
                            backgroundListIndex.intValue = index
                            viewModel.setBackgroundColor(item)
                        })
                }

            }
        }

        Spacer(Modifier.height(18.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.setting_page_turn),
                style = AppTypography.readSunTextStyle.copy(color = if (darkMode) gray_9 else read_sun_focus_352808)
            )
            Spacer(Modifier.width(12.dp))
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A chip's position becomes its page mode. For example, the third chip (index 2)
                // sends PageMode.getByIndex(2) and then highlights itself.
                itemsIndexed(pageModeList,
                    contentType = { _, item -> item.javaClass })
                { index, item ->
                    PageModeItemView(
                        item,
                        if (index == pageModeIndex.intValue) {
                            true
                        } else {
                            false
                        },
                        onClick = {
                            viewModel.setPageMode(PageMode.getByIndex(index))
                            pageModeIndex.intValue = index
                        })
                }

            }
        }

        Spacer(Modifier.height(28.dp))

    }

}

/**
 * Draws one page-turn chip. A selected chip has a dark fill with white text; an unselected chip
 * has a light fill with dark text. The whole rounded box, padding included, takes the no-ripple
 * tap.
 */
@Composable
fun PageModeItemView(text: String, isSelected: Boolean, onClick: () -> Unit) {
    val bgColor = if (isSelected) read_sun_focus_352808 else read_sun_normal_EFE0BF
    val textColor = if (isSelected) white else read_sun_focus_352808
    Box(
        modifier = with(ClickableModifiers) {
            Modifier
                .height(32.dp)
                .roundedBackground(bgColor)
                .onClickNoRipple(onClick = onClick)
                .padding(horizontal = 20.dp)
        },
        contentAlignment = Alignment.Center
    ) {
        Text(text, style = AppTypography.readSunTextStyle.copy(color = textColor))
    }
}

/**
 * Draws one line-spacing chip using the same selected and unselected colors as PageModeItemView,
 * but it tints the 24dp icon instead of colouring text. The caller's modifier comes first, so
 * height, background and click handling are added after it.
 */
@Composable
fun LineHeightItemView(
    modifier: Modifier = Modifier,
    painter: Painter,
    isSelected: Boolean, onClick: () -> Unit
) {
    val bgColor = if (isSelected) read_sun_focus_352808 else read_sun_normal_EFE0BF
    val textColor = if (isSelected) white else read_sun_focus_352808
    Box(
        modifier = with(ClickableModifiers) {
            modifier
                .height(32.dp)
                .roundedBackground(bgColor)
                .onClickNoRipple(onClick = onClick)
                .padding(horizontal = 20.dp)
        },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            modifier = Modifier.size(24.dp),
            painter = painter,
            contentDescription = "",
            tint = textColor
        )
    }
}

/**
 * Lays out A-, the current size, A+ and a font-color button, spread across the row with
 * SpaceBetween. The size arrives as a Float and is shown truncated to an Int, so 18.0 displays as
 * "18". The two size buttons pass a 500 ms debounce to ConfirmButton, while the font-color button
 * passes none. The row only forwards taps; limits and menu changes are decided by the caller's
 * callbacks.
 */
@Composable
private fun FontSizeControlRow(
    currentSize: Float,
    textColor: Color,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    onLineColor: () -> Unit
) {
    // Fixed at 32dp high with 12dp horizontal padding, matching the height of the row this sits
    // in.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //减少
        ConfirmButton(
            text = "A-",
            textStyle = AppTypography.readSunTextStyle.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            ),
            containerColor = read_sun_normal_EFE0BF,
            contentColor = read_sun_focus_352808,
            debounceMillis = 500L,
            onClick = onDecrease
        )
        //显示大小
        Text(
            currentSize.toInt().toString(),
            style = AppTypography.readSunTextStyle.copy(color = textColor, fontSize = 14.sp)
        )
        //放大
        ConfirmButton(
            text = "A+",
            textStyle = AppTypography.readSunTextStyle.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            ),
            containerColor = read_sun_normal_EFE0BF,
            contentColor = read_sun_focus_352808,
            debounceMillis = 500L,
            onClick = onIncrease
        )

        //字体选项卡
        ConfirmButton(
            text = stringResource(
                R.string.setting_font_color
            ),
            contentPadding = PaddingValues(
                horizontal = 22.dp,
            ),
            textStyle = AppTypography.readSunTextStyle.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            ),
            containerColor = read_sun_normal_EFE0BF,
            contentColor = read_sun_focus_352808,
            onClick = onLineColor
        )
    }

}
