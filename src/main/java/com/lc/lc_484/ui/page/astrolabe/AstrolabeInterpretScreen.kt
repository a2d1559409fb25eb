/*
 * Shows a scrollable interpretation page for one chart type. The page has a titled scaffold with a
 * back button, a rounded card holding the chart description, and the interpretation text list
 * below it. Both pieces of content come from the shared AstrolabeViewModel's state flows. They are
 * observed with collectAsState, so the page recomposes whenever the view model publishes new
 * values. A LaunchedEffect asks the view model to load the text list when the screen enters
 * composition.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.viewmodel.AstrolabeViewModel

/**
 * 星盘解读页面（星盘结果中的解读）
 * 
 * 页面功能：
 * - title: 星盘类型，传入不同标题
 * 
 * @param chartType 星盘类型
 * @param viewModel 星盘 ViewModel
 */
@Composable
fun AstrolabeInterpretScreen(
    chartType: String,
    viewModel: AstrolabeViewModel
) {
    val textList by viewModel.textList.collectAsState()
    val astrolabeDesc by viewModel.astrolabeDesc.collectAsState()
    
    // An unrecognized chart type string falls back to the natal chart, so the title still resolves
    // to a name resource plus the interpret suffix.
    val type = ChartType.fromType(chartType) ?: ChartType.NATAL

    // 加载文本列表
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the load runs once when the screen enters composition, not again on
        // each recomposition.
        viewModel.getAstrologyTextList()
    }

    AppScaffold(
        modifier = Modifier.fillMaxSize(),
        title = stringResource(type.nameResId) + stringResource(R.string.title_interpret_suffix),
        showBack = true
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // 星盘描述
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .roundedBackground()
                    .padding(16.dp)
            ) {
                // A null description shows as an empty card rather than hiding the card.
                Text(
                    text = astrolabeDesc ?: "",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp,
                    color = black_3,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // 显示文本列表
            if (textList.isNotEmpty()) {
                // The list section stays out of the layout until loaded text arrives.
                TextLineDetail(textList)
            }
        }
    }
}
