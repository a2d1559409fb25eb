/*
 * Shows one astrolabe chart tab as a scrollable column: the chart SVG, or a placeholder image
 * until it arrives, then transit time controls for non-natal charts, a font mode switch and an
 * interpretation card that opens the detail screen. It reads its state from two view models as
 * Compose state. Its effects send the current chart type and the selected profile id back to those
 * view models. Pull-to-refresh and every control callback also go to the view models, never to
 * local state, except the font switch position.
 */
package com.lc.lc_484.ui.page.astrolabe.astrolabe_tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.SvgWebView
import com.lc.lc_484.ui.component.ZPullToRefreshBox
import com.lc.lc_484.ui.component.networkLoadingImageRes
import com.lc.lc_484.ui.page.astrolabe.component.AstrolabeInterpretView
import com.lc.lc_484.ui.page.astrolabe.component.ModernInfoDisplay
import com.lc.lc_484.ui.page.astrolabe.component.PanModeSwitch
import com.lc.lc_484.ui.page.astrolabe.component.TransitTimeControl
import com.lc.lc_484.viewmodel.AstrolabeChartViewModel
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import timber.log.Timber

@Composable
fun AstrolabeChartScreen(
    modifier: Modifier = Modifier,
    chartType: ChartType,
    viewModel: AstrolabeViewModel,
    chartViewModel: AstrolabeChartViewModel
) {
    val localNavController = LocalNavController.current
    // The map is keyed by the chart type's string key, so chartData stays null until data for this
    // type is present; it is only read null-safely, for its textForm in the click handlers.
    val chartDataMap by chartViewModel.chartDataMap.collectAsState()
    val chartData = chartDataMap[chartType.type]
    
    // The SVG is held by the chart view model rather than per chart type, so every tab shows
    // whatever SVG it currently holds.
    val svgContent by chartViewModel.svgImageData.collectAsState()
    val transitDate by chartViewModel.currentTransitDate.collectAsState()
    val timeInterval by chartViewModel.timeInterval.collectAsState()

    val astrolabeDesc by viewModel.astrolabeDesc.collectAsState()
    val selectedProfile by viewModel.selectedProfile.collectAsState()

    // Guards the asset load so that it runs once while this composable stays in composition; a
    // plain remember is lost when the screen leaves composition, so the load runs again on return.
    var initializationDone by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        if (!initializationDone) {
            initializationDone = true
            Timber.d("TransitChartScreen: Initializing, loading SVG from assets")
            // Loads the "natal.txt" asset whatever chartType is, before any profile-specific data
            // arrives.
            chartViewModel.loadSvgFromAssets("natal.txt")
        }
    }

    // Runs again each time chartType changes: it updates both view models' current type first,
    // then asks for the description of that type.
    LaunchedEffect(chartType) {
        Timber.d("LaunchedEffect chartType = ${chartType.type}")
        chartViewModel.updateCurrentChartType(chartType)
        viewModel.updateCurrentChartType(chartType)
        viewModel.getAstrolabeDesc(chartType)
    }

    // Keyed on the id rather than the profile object, so it fires on first composition and again
    // only when the id changes; a null id is passed through when no profile is selected.
    LaunchedEffect(selectedProfile?.id) {
        Timber.d("TransitChartScreen: Profile changed, id: ${selectedProfile?.id}")
        chartViewModel.onProfileChanged(selectedProfile?.id)
    }

    // 0 selects the "ixingpan" font family below, and any other value selects "ixingpancn"; this
    // is remembered locally and not saved.
    var sliderPosition by remember { mutableStateOf(0) }
    val scrollState = rememberScrollState()
    val transitTimeControlOffset = with(LocalDensity.current) { 200.dp.toPx() }

    val refreshing = chartViewModel.dataLoading.value
    // Refresh passes the current profile id so that the reload targets the selected profile; the
    // built-in indicator is hidden.
    ZPullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = { chartViewModel.onRefresh(selectedProfile?.id) },
        showIndicator = false
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(scrollState)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            ) {
                ModernInfoDisplay(modifier = Modifier)
            }
            
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                if (svgContent != null) {
                    // A 1:1 aspect ratio keeps the chart square at full width, so the circular
                    // clip gives a full circle.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                    ) {
                        // For example, PanModeSwitch reporting 1 sets sliderPosition to 1, and the
                        // WebView is rebuilt with "ixingpancn".
                        val svgId = if (sliderPosition == 0) "ixingpan" else "ixingpancn"
                        SvgWebView(
                            svg = svgContent!!,
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(CircleShape),
                            fontFamily = svgId,
                            onLoadComplete = {
                                Timber.d("SVG WebView loaded successfully")
                            }
                        )
                    }

                } else {
                    // Shown while svgContent is null, at the same square, circular size as the
                    // chart so the layout does not jump.
                    Image(
                        painter = painterResource(id = networkLoadingImageRes),
                        contentDescription = stringResource(R.string.img_desc_transit_chart),
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )

                }
            }

            // Natal charts have no transit date, so the controls and their spacer are left out;
            // previous and next call adjustTransitDate with false and true.
            if (chartType != ChartType.NATAL) {
                Spacer(modifier = Modifier.height(24.dp))
                TransitTimeControl(
                    transitDate,
                    timeInterval,
                    onDateTimeChanged = { chartViewModel.updateTransitDate(it) },
                    onTimeIntervalChanged = { chartViewModel.updateTimeInterval(it) },
                    onPreviousClick = { chartViewModel.adjustTransitDate(false) },
                    onNextClick = { chartViewModel.adjustTransitDate(true) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                PanModeSwitch(
                    currentPosition = sliderPosition,
                    onPositionChange = { sliderPosition = it }
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Both callbacks first store the chart's textForm, or null if its data is not loaded,
            // then navigate to the interpret route for this chart type; a null description is
            // shown as empty text.
            AstrolabeInterpretView(
                title = stringResource(chartType.nameResId) + stringResource(R.string.title_interpret_suffix),
                content = astrolabeDesc ?: "",
                onItemClick = {
                    viewModel.updateTextForm(chartData?.textForm)
                    localNavController.navigate(Screen.AstrolabeInterpret.createRoute(chartType.type))
                },
                onClick = {
                    viewModel.updateTextForm(chartData?.textForm)
                    localNavController.navigate(Screen.AstrolabeInterpret.createRoute(chartType.type))
                },
            )

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
