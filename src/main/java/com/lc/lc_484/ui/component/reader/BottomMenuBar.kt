/*
 * Draws the reader's bottom menu as a row of three equal-width entries: catalog, day/night toggle
 * and settings. BottomMenuBar builds the entries from string and image resources plus the caller's
 * callbacks, remembers which entry was last tapped, and passes each entry to MenuItemView.
 * MenuItemView draws an icon over a label, swaps both to their alternates when the entry is
 * selected, and runs the entry's callback on tap without a ripple.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.read_sun_focus_352808
import com.lc.lc_484.ui.theme.read_sun_normal_EFE0BF
import com.lc.lc_484.viewmodel.ReaderViewModel

@Composable
fun BottomMenuBar(
    readPageConfig: ReadPageConfig,
    viewModel: ReaderViewModel,
    onCatalogClick: () -> Unit,
    onThemeToggle: () -> Unit,
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The order matters because index 1 is treated as the theme toggle below. For that entry,
    // title is the night-mode text and selectTitle is the day-mode text. So in dark mode it shows
    // the sun icon with the day-mode label, offering the switch back.
    val navList = listOf(
        ReaderSettingNavItem(
            stringResource(R.string.menu_catalog),
            stringResource(R.string.menu_catalog),
            painterResource(R.mipmap.ic_read_menu_chapter_normal),
            painterResource(R.mipmap.ic_read_menu_chapter_focus),
            onCatalogClick
        ),
        ReaderSettingNavItem(
            stringResource(R.string.menu_night_mode),
            stringResource(R.string.menu_day_mode),
            painterResource(R.mipmap.ic_read_menu_moon),
            painterResource(R.mipmap.ic_read_menu_sun),
            onThemeToggle
        ),
        ReaderSettingNavItem(
            stringResource(R.string.menu_settings),
            stringResource(R.string.menu_settings),
            painterResource(R.mipmap.ic_read_menu_setting_normal),
            painterResource(R.mipmap.ic_read_menu_setting_focus),
            onSettingsClick
        )
    )
    // Starts at 0, so the catalog entry shows its focus icon on first display. Plain remember
    // keeps this only while the bar stays in composition.
    var selectedNavIndex by remember { mutableIntStateOf(0) }

    Column(modifier = modifier) {

        // ==================== Nav ====================
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp).padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Index 1 ignores selectedNavIndex and follows readPageConfig.isDarkMode, so its look
            // tracks the real theme. Tapping it still sets selectedNavIndex to 1, which leaves the
            // catalog and settings entries unselected. Tapping index 2 then shows only settings as
            // focused.
            navList.forEachIndexed { index, item ->
                MenuItemView(
                    modifier = Modifier.weight(1f),
                    item = item,
                    selected = if (index == 1) readPageConfig.isDarkMode else selectedNavIndex == index,
                    darkMode = readPageConfig.isDarkMode,
                    onClick = {
                        selectedNavIndex = index
                        item.onClick.invoke()
                    }
                )
            }
        }
        // Adds fixed empty space below the row so the bar reaches its full height.
        Spacer(Modifier.height(28.dp))
    }
}

/**
 * The default color is computed from darkMode, so callers that pass only darkMode get the light
 * tone on dark backgrounds and the dark tone otherwise.
 */
@Composable
private fun MenuItemView(
    modifier: Modifier = Modifier,
    item: ReaderSettingNavItem,
    selected: Boolean = false,
    darkMode: Boolean = false,
    color: Color = if (darkMode) read_sun_normal_EFE0BF else read_sun_focus_352808,
    onClick: () -> Unit
) {
    Column(
        modifier = with(ClickableModifiers) { modifier.wrapContentHeight().onClickNoRipple(onClick = onClick) }
            .padding(horizontal = 0.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription always uses item.title, even when the visible label shows
        // selectTitle.
        Icon(
            painter = if (selected) item.selectedIcon else item.icon,
            contentDescription = item.title,
            modifier = Modifier.size(24.dp),
            tint = color
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The label switches between title and selectTitle on the same selected flag as the icon,
        // so the two always change together.
        Text(
            text = if (selected) item.selectTitle else item.title,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.W400
        )
    }
}
