/*
 * Builds the ranking page: a top bar with back and search buttons, a header image with title text,
 * a column of rank tabs on the left and a list of novels for the chosen rank on the right.
 * RankingScreen asks RankingViewModel for the rank list once, then asks for the first rank's
 * novels as soon as a non-empty list arrives. Tapping a tab stores its index locally and calls
 * selectTab with that rank's id. The novel list is looked up in novelListMap by the selected
 * rank's id, so it fills in whenever the view model publishes that entry. Tapping a row opens the
 * novel detail route.
 */
package com.lc.lc_484.ui.page

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.RankInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.AuthorInfoView
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.viewmodel.RankingViewModel

/**
 * The scaffold's content padding is ignored, which is why this lint warning is suppressed; the
 * header image is drawn from the top of the content area.
 */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun RankingScreen(
    rankTypeId: String,
    modifier: Modifier = Modifier,
    model: RankingViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    var currentPage by remember { mutableIntStateOf(0) }
    // Holds an index into rankList rather than a rank id. It starts at 0, which matches the first
    // rank that the effect below loads.
    val selectedIndex = remember { mutableIntStateOf(0) }
    // Both flows are collected only while the lifecycle is at least STARTED, so the page
    // recomposes from their latest values when it returns.
    val rankList by model.rankList.collectAsStateWithLifecycle()
    val novelListMap by model.novelListMap.collectAsStateWithLifecycle()
    // The Unit key makes the rank list request run once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        model.getRankList()
    }
    // Keyed on rankList, so this runs again whenever a new list is emitted. It preloads the first
    // rank's novels, which is the tab selected by default.
    LaunchedEffect(rankList) {
        if (rankList.isNotEmpty()) {
            model.getNovelListByRank(rankList.first().id!!)
        }
    }
    // The top bar's buttons sit over the header image, which draws icons in white on it.
    AppScaffold(
        modifier = modifier,
        topBar = {
            Row(
                Modifier.statusBarsPadding().fillMaxWidth().height(44.dp).padding(horizontal = 0.dp),
                verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween
            ) {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(
                        painterResource(R.drawable.icon_nav_back_white), null,
                        Modifier.padding(10.dp).size(24.dp, 24.dp), Color.White
                    )
                }
                IconButton(onClick = { navController.navigate(Screen.Search.route) }) {
                    Icon(
                        painterResource(R.drawable.icon_search_nav), null,
                        Modifier.padding(10.dp).size(24.dp, 24.dp), Color.White
                    )
                }
            }
        },
        background = {
            Box(Modifier.fillMaxSize().background(Color.White))
        }
    ) { _ ->
        Column(modifier = Modifier.fillMaxSize()) {
            // The header height comes from the available width. For example, a 360dp width gives
            // 360 / 1.7281106, about 208dp, so the image keeps its proportions.
            BoxWithConstraints(Modifier.fillMaxWidth()) {
                val height = maxWidth / RankingHeaderAspectRatio
                Image(
                    painterResource(R.mipmap.ic_ranking_header),
                    null, Modifier.height(height).fillMaxWidth()
                )
                // The title and TopView are pinned to the bottom of the header, 42dp above its
                // edge, with 42dp between them.
                Column(
                    Modifier.align(Alignment.BottomCenter).padding(bottom = 42.dp),
                    Arrangement.spacedBy(42.dp), Alignment.CenterHorizontally
                ) {
                    HotNovelRankingText()
                    TopView()
                }
            }
            // weight(1f) gives this row all height left below the header, so the tab column and
            // the list scroll within it.
            Row(
                Modifier.weight(1f).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    Modifier.width(92.dp).fillMaxHeight()
                        .background(color = Color(0xFFF7F7F7)),
                    Arrangement.Top, Alignment.Start
                ) {
                    // A tap updates the local index first, so the tab highlight and the list
                    // lookup below both switch on the next recomposition.
                    VerticalTabBar(rankList, selectedIndex.intValue) { index ->
                        selectedIndex.intValue = index
                        // selectTab is called with the rank id, not the index, and is called again
                        // even when the tapped tab is already selected.
                        model.selectTab(rankList[index].id!!)
                    }
                }
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.White), Alignment.TopStart
                ) {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(0.dp, 16.dp),
                        verticalArrangement = Arrangement.spacedBy(20.dp)
                    ) {
                        if (rankList.isNotEmpty()) {
                            // A rank with no id is looked up under "default". If the map has no
                            // entry yet, the list shows nothing until the view model fills it.
                            val records = novelListMap[rankList[selectedIndex.intValue].id ?: "default"]?.records.orEmpty()
                            // Ranks shown to the user are one-based, so the first record is
                            // displayed as 1.
                            itemsIndexed(records) { index, info ->
                                RankItem(index + 1, info) { selected ->
                                    navController.navigate(Screen.NovelDetail.buildRoute(selected.id))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TopView(modifier: Modifier = Modifier) {
    // The 12dp bottom padding adds to the 42dp spacing set by the header column.
    Column(modifier = modifier.fillMaxWidth().padding(bottom = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Padding comes after the red background in the chain, so the text sits inside the pill
        // with 16dp on the sides.
        Text(
            stringResource(R.string.read_platform_desc),
            Modifier.roundedBackground(red_E93A36).padding(horizontal = 16.dp, vertical = 2.dp),
            style = AppTypography.whiteTextStyle.copy(fontSize = 12.sp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            stringResource(R.string.rank_update_desc),
            style = AppTypography.gray6TextStyle
        )
    }
}

@Composable
fun HotNovelRankingText() {
    // The gradient is spread over the text's drawn bounds, so the title shifts through the five
    // reds.
    Text(
        text = stringResource(R.string.hot_novel_rank),
        style = TextStyle(
            brush = Brush.linearGradient(colors = listOf(Color(0xFFBA2D2D), Color(0xFF981C1C), Color(0xFF6A1515), Color(0xFF4B1212), Color(0xFFCA3E3E))),
            fontSize = 44.sp,
            fontWeight = FontWeight.Bold,
        )
    )
}

@Composable
private fun RankItem(
    rank: Int,
    info: NovelInfo,
    onItemClick: (NovelInfo) -> Unit
) {
    // Keyed on info and onItemClick, so the same click lambda is reused across recompositions
    // until either of them changes.
    val onClick = remember(info, onItemClick) { { onItemClick.invoke(info) } }
    // Each row has a fixed size of 284 by 77dp, whatever width the list column has.
    Row(
        Modifier.width(284.dp).height(77.dp).background(Color.Transparent).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 24dp slot keeps badges and numbers of different widths in line, so the covers
        // all start at the same x.
        Box(Modifier.width(24.dp), contentAlignment = Alignment.Center) {
            // `rank` is the one-based position in the list, so ranks 1 to 3 get RankImage.
            // Later rows print the rank number.
            if (rank < 4) {
                RankImage(rank)
            } else {
                Text(rank.toString(), fontSize = 18.sp, fontWeight = FontWeight.W500, color = black_3)
            }
        }
        Spacer(Modifier.width(12.dp))
        // The cover takes the row's full 77dp height at a 3:4 ratio, which makes it about 57.75dp
        // wide.
        NovelAsyncImage(
            Modifier.fillMaxHeight().aspectRatio(3f / 4f),
            imageUrl = info.coverUrl,
            contentDescription = info.title
        )
        Spacer(Modifier.width(12.dp))
        // The negative spacing pulls the title and chapter lines closer together than their line
        // heights would place them.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy((-4).dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A missing title falls back to a string resource. Long titles are cut to one line
            // with an ellipsis.
            Text(
                info.title ?: stringResource(R.string.unknown_title),
                color = black_3,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Uses the safe chapter count and score values from NovelInfo, filled into a formatted
            // string resource.
            Text(
                stringResource(R.string.chapter_score_format, info.safeChapterCount, info.safeScore),
                color = gray_9,
                fontSize = 11.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // This weighted spacer pushes AuthorInfoView to the bottom of the 77dp row.
            Spacer(modifier = Modifier.weight(1f))
            AuthorInfoView(info)
        }
    }
}

// Width-to-height ratio of the ranking header image
private val RankingHeaderAspectRatio = 1.7281106f

@Composable
private fun VerticalTabBar(
    list: List<RankInfo>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit
) {
    // Tabs are laid out in a plain Column rather than a lazy list, so every rank is composed at
    // once.
    Column(Modifier.fillMaxHeight(), Arrangement.spacedBy(0.dp), Alignment.Start) {
        list.forEachIndexed { index, info ->
            val selected = index == selectedIndex
            val textSize = if (selected) 16.sp else 14.sp
            val textColor = if (selected) red_E93A36 else Color.Black
            val textType = if (selected) FontWeight.Bold else FontWeight.Normal
            // The selected tab gets a white background that stands out from the grey column behind
            // the others.
            Row(
                Modifier.width(92.dp).height(52.dp).background(if (selected) Color.White else Color.Transparent),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The 4dp red marker only exists for the selected tab. It comes before the 20dp
                // spacer, so the selected tab's text area is 4dp narrower.
                if (selected) {
                    Box(
                        Modifier.width(4.dp).height(24.dp).background(
                            color = red_E93A36,
                            shape = RoundedCornerShape(
                                topEnd = 4.dp, bottomEnd = 4.dp
                            )
                        )
                    )
                }
                Spacer(Modifier.width(20.dp))
                // A rank without a name shows as empty text, but its tab still takes up 52dp.
                Text(
                    info.rankName ?: "",
                    modifier = with(ClickableModifiers) {
                        // Only the text area is clickable. It fills the full 52dp height and
                        // centres its text vertically, so the whole area to the right of the
                        // spacer responds to taps without a ripple.
                        Modifier.height(52.dp).weight(1f).wrapContentHeight(Alignment.CenterVertically)
                            .onClickNoRipple { onSelect(index) }
                    },
                    color = textColor,
                    fontSize = textSize,
                    fontWeight = textType,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
