/*
 * Renders the home page: a top bar with novel, drama and activity tabs and a search icon, with the
 * content of the chosen top tab below it. HomeScreen reads the category list and both selections
 * from HomeViewModel state flows and writes changes back through updateTopTab and updateTabIndex,
 * so the view model owns all selection state. When the drama tab is hidden, HomeScreen swaps it
 * for the novel tab in the current frame, and an effect then corrects the stored value. Under the
 * novel tab, TabContentContainer picks the sub-tab composable and wraps it in a
 * SaveableStateProvider keyed per sub-tab, so each sub-tab keeps its saved state across switches.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.collectShouldShowDrama
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.CapsuleTabBar
import com.lc.lc_484.ui.page.tab.home_tab.TabActivity
import com.lc.lc_484.ui.page.tab.home_tab.TabCategory
import com.lc.lc_484.ui.page.tab.home_tab.TabFull
import com.lc.lc_484.ui.page.tab.home_tab.TabHot
import com.lc.lc_484.ui.page.tab.video_tab.WatchDramaTab
import com.lc.lc_484.ui.theme.Black_17
import com.lc.lc_484.viewmodel.HomeTopTab
import com.lc.lc_484.viewmodel.HomeViewModel
import com.lc.lc_484.viewmodel.RankingViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import timber.log.Timber

@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
    rankingViewModel: RankingViewModel = hiltViewModel(),
    videoViewModel: VideoViewModel = hiltViewModel()
) {
    val tabs by viewModel.novelCategoryList.collectAsState()
    val selectedTabIndex by viewModel.selectedTabIndex.collectAsState()
    val navController = LocalNavController.current
    val context = LocalContext.current

    val shouldShowDrama = collectShouldShowDrama()

    val topTabRaw by viewModel.selectedTopTab.collectAsState()
    // Swapping locally means the frame in which drama becomes hidden already shows the novel tab,
    // before the effect below updates the view model; for example, shouldShowDrama false with
    // topTabRaw Drama yields Novel.
    val topTab = if (!shouldShowDrama && topTabRaw == HomeTopTab.Drama) HomeTopTab.Novel else topTabRaw

    // The novel and drama areas use separate holders, so their saved states live in independent
    // key spaces and neither area's keys can clash with the other's.
    val novelTabSaveableStateHolder = rememberSaveableStateHolder()
    val dramaTabSaveableStateHolder = rememberSaveableStateHolder()

    // Keyed on Unit, so onInit runs once each time HomeScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        Timber.d("HomeScreen LaunchedEffect viewModel = $viewModel")
        viewModel.onInit()
    }

    val configuration = LocalConfiguration.current
    // Runs on first composition and again whenever the configuration object changes, such as after
    // a language switch, so the view model's locale strings follow the current resources.
    LaunchedEffect(configuration) { viewModel.updateLocaleStrings(context) }

    // Fall back to the novel tab when the drama tab is hidden
    LaunchedEffect(shouldShowDrama, topTabRaw) {
        if (!shouldShowDrama && topTabRaw == HomeTopTab.Drama) {
            viewModel.updateTopTab(HomeTopTab.Novel)
        }
    }

    // List order sets the tab indices: with drama shown, Novel is 0, Drama 1 and Activity 2;
    // without it, Activity becomes 1. Selection is therefore stored as a HomeTopTab value rather
    // than as an index.
    val topTabs = buildList {
        add(HomeTopTab.Novel to stringResource(R.string.nav_novel))
        if (shouldShowDrama) add(HomeTopTab.Drama to stringResource(R.string.nav_drama))
        add(HomeTopTab.Activity to stringResource(R.string.nav_activity))
    }

    // If topTab is missing from the list, indexOfFirst returns -1, and coerceAtLeast clamps it to
    // 0 so the novel tab is highlighted.
    val selectedTopTabIndex = topTabs.indexOfFirst { it.first == topTab }.coerceAtLeast(0)

    AppScaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The click handler maps the index back through the same topTabs list built in
                // this composition, so the index always matches the label that was shown.
                HorizontalTabBar(
                    modifier = Modifier.weight(1f),
                    tabs = topTabs.map { it.second },
                    selectedIndex = selectedTopTabIndex,
                    selectedColor = Black_17,
                    spacing = 28.dp,
                    onTabSelected = { index ->
                        viewModel.updateTopTab(topTabs[index].first)
                    }
                )

                Image(
                    painter = painterResource(R.drawable.ic_home_search),
                    contentDescription = stringResource(R.string.desc_search),
                    modifier = with(ClickableModifiers) {
                        Modifier
                            .size(24.dp)
                            .onClickNoRipple {
                                navController.navigate(Screen.Search.route)
                            }
                    }
                )
            }
        },
        bottomBar = {},
        content = { paddingValues ->
            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                when (topTab) {
                    HomeTopTab.Novel -> {
                        // A null category name becomes an empty label, so the title list keeps the
                        // same length and order as tabs and its indices match selectedTabIndex.
                        val tabTitles = tabs.map { it.categoryName ?: "" }

                        CapsuleTabBar(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 11.dp),
                            tabs = tabTitles,
                            selectedTabIndex = selectedTabIndex,
                            onTabChange = { viewModel.updateTabIndex(it) },
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // weight(1f) gives the container whatever height in the Column is left
                        // below the capsule bar and spacer.
                        TabContentContainer(
                            viewModel = viewModel,
                            rankingViewModel = rankingViewModel,
                            selectedTabIndex = selectedTabIndex,
                            tabs = tabs,
                            saveableStateHolder = novelTabSaveableStateHolder,
                            modifier = Modifier.weight(1f)
                        )
                    }

                    HomeTopTab.Drama -> {
                        WatchDramaTab(
                            modifier = Modifier.fillMaxSize(),
                            viewModel = videoViewModel,
                            stateHolder = dramaTabSaveableStateHolder
                        )
                    }

                    HomeTopTab.Activity -> {
                        TabActivity(Modifier.fillMaxSize())
                    }
                }
            }
        },
    )

    // Composed after the scaffold rather than inside it, on every pass regardless of which top tab
    // is active.
    HomeSignInDialog()
}

@Composable
private fun TabContentContainer(
    viewModel: HomeViewModel,
    rankingViewModel: RankingViewModel,
    selectedTabIndex: Int,
    tabs: List<CategoryInfo>?,
    saveableStateHolder: SaveableStateHolder,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // While the category list is still null, the box stays empty.
        if (tabs == null) return@Box

        // Each tab keeps its own saved state under a stable key
        val key = when (selectedTabIndex) {
            0 -> "novel_full"
            1 -> "novel_hot"
            else -> {
                if (selectedTabIndex < tabs.size) {
                    "novel_category_${tabs[selectedTabIndex].id ?: selectedTabIndex}"
                } else {
                    null
                }
            }
        }
        // A null key renders nothing, which also keeps the tabs lookup below from going out of
        // bounds.
        if (key != null) {
            saveableStateHolder.SaveableStateProvider(key) {
                // This branch mirrors the key computation, so each key always wraps the same
                // composable and restored state goes to the tab that saved it.
                when (selectedTabIndex) {
                    0 -> {
                        TabFull(viewModel)
                    }
                    1 -> {
                        TabHot(viewModel)
                    }
                    else -> {
                        if (selectedTabIndex < tabs.size) {
                            // Receives both the selected category and its id, passed as an empty
                            // string when the id is null.
                            TabCategory(
                                viewModel,
                                rankingViewModel,
                                tabs[selectedTabIndex],
                                tabs[selectedTabIndex].id ?: ""
                            )
                        }
                    }
                }
            }
        }
    }
}
