/*
 * Renders a fortune page with a day tab and a month tab, both filled from AstrolabeViewModel. On
 * first composition the screen starts both fortune requests; the tab bar writes the chosen index
 * into local state, and FortuneTabContent reads the matching flow value and draws it with
 * TodayFortuneContent. That content stacks a summary card, built from ComprehensiveScoreContent
 * and FortuneSubItem tiles, above a card of six vertical score bars drawn by FortuneProgressItem.
 * The LegendItem row under the bars explains their colour bands. A tab shows nothing until its
 * fortune value is non-null.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ext.mipmapBackground
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ext.toColor
import com.lc.lc_484.model.response.astrolabe.FortuneConfig
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.ZCircularHalfProgressBar
import com.lc.lc_484.ui.component.ZLinearProgressIndicator
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.viewmodel.AstrolabeViewModel

/**
 * Owns the selected-tab state and starts the data loads. The fortunes themselves are read further
 * down, in FortuneTabContent.
 */
@Composable
fun MyFortuneScreen(modifier: Modifier = Modifier, viewModel: AstrolabeViewModel) {
    // Despite the name, this is the nav controller from LocalNavController; the top-bar action
    // uses it to push the DailyTarot route.
    val activity = LocalNavController.current
    // Index into tabNames: 0 is the day tab and 1 the month tab, matching the branches in
    // FortuneTabContent. remember keeps it across recompositions, but it resets to 0 when the
    // screen leaves composition.
    val selectedTab = remember { mutableIntStateOf(0) }
    // The list order must match the indices handled in FortuneTabContent; a tab added here without
    // a branch there selects an empty area.
    val tabNames = listOf(
        stringResource(R.string.fortune_tab_today),
        stringResource(R.string.fortune_tab_month)
    )


    // Keyed on Unit, so both requests run once when the screen enters composition, not on
    // recomposition or tab switches; both tabs are requested up front rather than on selection.
    LaunchedEffect(Unit) {
        viewModel.getAstrologyFortune("day")
        viewModel.getAstrologyFortune("moon")
    }


    // The empty background lambda fills that slot with nothing; the title and back arrow come from
    // AppScaffold.
    AppScaffold(
        modifier = Modifier.fillMaxSize(),
        title = stringResource(R.string.my_fortune_title),
        showBack = true,
        actions = {
            TextButton(onClick = {
                activity.navigate(Screen.DailyTarot.route)
            }) {
                Text(stringResource(R.string.daily_tarot))
            }
        },
        background = {},
        content = {
            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Row (
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // weight(1f) gives the tab bar the row's remaining width. onItemSelected
                        // stores the tapped index, which recomposes FortuneTabContent with the new
                        // tab.
                        HorizontalTabBar(
                            tabs = tabNames,
                            selectedIndex = selectedTab.intValue,
                            selectedColor = black_3,
                            onTabSelected = {
                                selectedTab.intValue = it
                            },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }

                // Only the index is passed down; FortuneTabContent collects the fortunes from the
                // view model itself.
                FortuneTabContent(selectedTab = selectedTab.intValue, viewModel = viewModel)
            }
        }
    )
}

/**
 * Chooses which fortune to show for the selected tab. Both flows are collected whatever the tab,
 * so a switch needs no new subscription and shows any value that is already loaded.
 */
@Composable
fun FortuneTabContent(
    selectedTab: Int,
    viewModel: AstrolabeViewModel,
    modifier: Modifier = Modifier
) {
    val todayFortune = viewModel.dayFortune.collectAsState()
    val monthFortune = viewModel.monthFortune.collectAsState()
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When the chosen fortune is null, the elvis return leaves the composable early, so the
        // column stays empty until the value arrives. An index other than 0 or 1 also draws
        // nothing. Both branches render through TodayFortuneContent, so day and month share one
        // layout.
        when(selectedTab) {
            0 -> todayFortune.value?.let { TodayFortuneContent(selectedTab, it) } ?: return
            1 -> monthFortune.value?.let { TodayFortuneContent(selectedTab, it) } ?: return
        }
    }
}

/**
 * Builds the top summary: an icon and half-circle score gauge beside a title and description, then
 * a horizontally scrolling row of three tiles for lucky colour, sign and number.
 */
@Composable
fun ComprehensiveScoreContent(item: FortuneConfig) {
    Column(Modifier.fillMaxWidth()) {
        // 主要内容
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Image(
                    painter = painterResource(R.mipmap.img_fortune_1),
                    contentDescription = null,
                    modifier = Modifier.width(28.dp)
                )
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The centre label shows item.average, or 0 when it is null.
                    ZCircularHalfProgressBar(
                        progress = (item.average ?: 0).toFloat() / 100f,
                        content = "${item.average ?: 0}",
                        size = 60.dp
                    )
                    Text(
                        text = stringResource(R.string.fortune_composite_score),
                        style = TextStyle(
                            color = Color(0xFF333333),
                            fontWeight = FontWeight.W400,
                            fontSize = 14.sp
                        )
                    )
                }
            }
            // weight(1f) gives this text column only the width left after the icon and gauge, so a
            // long description wraps below the title instead of pushing the gauge aside.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = item.safeTitle,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontWeight = FontWeight.W400,
                        fontSize = 12.sp
                    )
                )
                Text(
                    text = item.safeDesc,
                    style = TextStyle(
                        color = Color(0xFF999999),
                        fontWeight = FontWeight.W400,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Scrolls sideways when the tiles do not fit. Each tile is at least 88 dp wide with 8 dp
        // gaps, so the row needs at least 3 × 88 + 2 × 8 = 280 dp; fillMaxHeight in each tile
        // stretches it to the row's 48 dp.
        LazyRow(
            Modifier
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                // The icon is tinted from luckyColor through the toColor extension. A null
                // luckyColorStr shows as empty text, not as "null".
                FortuneSubItem(
                    icon = {
                        Icon(
                            painter = painterResource(R.mipmap.ic_lucky_color),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = item.luckyColor.toColor()
                        )
                    },
                    title = stringResource(R.string.fortune_lucky_color),
                    value = item.luckyColorStr ?: "",
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(min = 88.dp)
                )
            }
            item {
                // The icon resource and the tint both come from safeStarSignsType, so the sign's
                // picture and colour always change together.
                FortuneSubItem(
                    icon = {
                        Icon(
                            painter = painterResource(item.safeStarSignsType.resId),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = Color(item.safeStarSignsType.color)
                        )
                    },
                    title = stringResource(R.string.fortune_lucky_sign),
                    value = item.luckySign ?: "",
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(min = 88.dp)
                )
            }
            item {
                // A null luckyNumber is shown as "0".
                FortuneSubItem(
                    icon = {
                        Box(
                            Modifier
                                .mipmapBackground(
                                    resId = R.mipmap.bg_wing,
                                    clipShape = RoundedCornerShape(12.dp),
                                    contentScale = ContentScale.FillBounds
                                )
                                .padding(horizontal = 6.dp, vertical = 3.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "X2",
                                style = TextStyle(
                                    color = Color.White,
                                    fontWeight = FontWeight.W500,
                                    fontSize = 9.sp,
                                ),
                                softWrap = false
                            )
                        }
                    },
                    title = stringResource(R.string.fortune_lucky_number),
                    value = "${item.luckyNumber ?: 0}",
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(min = 88.dp)
                )
            }
        }
    }
}

/**
 * Draws one light rounded tile. The optional icon sits left of a two-line stack that puts the
 * value above the smaller grey title.
 */
@Composable
fun FortuneSubItem(
    icon: (@Composable () -> Unit)?,
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .roundedBackground(Color(0xFFFAFAFA))
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null icon draws nothing here, so the text column then starts at the tile's left
            // padding.
            icon?.let { it() }
            Column {
                Text(
                    text = value,
                    style = TextStyle(
                        color = black_3,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400
                    )
                )
                // maxLines = 1 keeps the title to one line, so every tile has the same title
                // height; the value above it can still wrap.
                Text(
                    text = title,
                    style = TextStyle(
                        color = gray_9,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.W400
                    ),
                    maxLines = 1
                )
            }
        }
    }
}



/**
 * Lays out one fortune as two cards 8 dp apart: the white summary card, then a card of
 * per-category score bars with their legend. The tab argument is accepted alongside the config.
 */
@Composable
fun TodayFortuneContent(tab: Int, config: FortuneConfig) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The summary card has no top padding because ComprehensiveScoreContent adds its own 16 dp
        // vertical padding.
        Box(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ComprehensiveScoreContent(config)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .roundedBackground()
                .padding(horizontal = 16.dp, vertical = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.fortune_status_title),
                        style = TextStyle(
                            color = black_3,
                            fontWeight = FontWeight.W600,
                            fontSize = 16.sp
                        )
                    )
                    Text(
                        text = stringResource(R.string.fortune_status_desc),
                        style = AppTypography.gray9TextStyle.copy(
                            fontSize = 12.sp,
                            lineHeight = 18.sp
                        )
                    )
                }
                // Bottom alignment lines up the labels and numbers under bars of equal height.
                // SpaceBetween spreads the six columns edge to edge, so the gap between them
                // shrinks on narrow screens.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Each null score becomes 0, so its bar is empty and falls in the lowest
                    // colour band. The order of the pairs sets the left-to-right order of the
                    // bars.
                    listOf(
                        stringResource(R.string.fortune_career) to (config.career ?: 0),
                        stringResource(R.string.fortune_study) to (config.study ?: 0),
                        stringResource(R.string.fortune_wealth) to (config.wealth ?: 0),
                        stringResource(R.string.fortune_travel) to (config.travel ?: 0),
                        stringResource(R.string.fortune_health) to (config.healthy ?: 0),
                        stringResource(R.string.fortune_love) to (config.love ?: 0)
                    ).forEach { (label, value) ->
                        FortuneProgressItem(label, value)
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // These three colours must stay equal to the bands in FortuneProgressItem, or
                    // the legend no longer matches the bars.
                    LegendItem(Color(0xFFE16B7C), stringResource(R.string.fortune_level_great))
                    Spacer(modifier = Modifier.width(24.dp))
                    LegendItem(Color(0xFF5DC69B), stringResource(R.string.fortune_level_average))
                    Spacer(modifier = Modifier.width(24.dp))
                    LegendItem(Color(0xFF7789E6), stringResource(R.string.fortune_level_bad))
                }
            }
        }
    }
}

/**
 * Turns a score into a filled vertical bar, its label and the number. A score of 65 fills 0.65 of
 * the bar in the middle band. Values outside 0..100 are passed to ZLinearProgressIndicator without
 * clamping.
 */
@Composable
fun FortuneProgressItem(label: String, value: Int) {
    // Checked top-down, so the first match wins: 80 and above take 0xFFE16B7C, 50 to 79 take
    // 0xFF5DC69B, and 49 or below, including negatives, take 0xFF7789E6.
    val color = when {
        value >= 80 -> Color(0xFFE16B7C)
        value >= 50 -> Color(0xFF5DC69B)
        else -> Color(0xFF7789E6)
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 12 × 140 dp size makes all six bars the same height, so their fill levels can
        // be compared directly.
        ZLinearProgressIndicator(
            modifier = Modifier
                .width(12.dp)
                .height(140.dp),
            isVertical = true,
            progress = value / 100f,
            color = color
        )
        Text(
            text = label,
            style = TextStyle(
                color = black_3,
                fontWeight = FontWeight.W600,
                fontSize = 14.sp
            )
        )
        // Shows the raw integer score, not a percentage.
        Text(
            "$value",
            style = TextStyle(
                color = gray_9,
                fontWeight = FontWeight.W400,
                fontSize = 12.sp
            )
        )
    }
}

/**
 * Draws one legend entry: a coloured dot followed by grey text.
 */
@Composable
fun LegendItem(color: Color, label: String) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 6 dp box with 3 dp corner radius is a full circle, so the swatch draws as a dot.
        Box(
            modifier = Modifier
                .size(6.dp)
                .background(color, RoundedCornerShape(3.dp))
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = label,
            style = TextStyle(
                color = gray_9,
                fontWeight = FontWeight.W400,
                fontSize = 13.sp
            )
        )
    }
}
