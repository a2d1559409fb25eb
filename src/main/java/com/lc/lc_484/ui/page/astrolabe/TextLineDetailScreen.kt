/*
 * Shows the planet-aspect section for a list of natal chart texts: a heading, then one
 * PlanetAspectItem per entry, or a grey no-data message when the list is empty.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.model.response.astrolabe.NatalChartText
import com.lc.lc_484.ui.page.astrolabe.component.PlanetAspectItem

/**
 * 文字行详情
 */
@Composable
fun TextLineDetail(textList: List<NatalChartText>) {
    // A fixed 24dp gap separates this section from whatever the caller placed above it.
    Spacer(modifier = Modifier.height(24.dp))
    Text(
        text = stringResource(R.string.planet_phase),
        style = TextStyle(
            color = Color(0xff333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
        )
    )
    Spacer(modifier = Modifier.height(16.dp))
    if (textList.isNotEmpty()) {
        textList.forEach { item ->
            PlanetAspectItem(item)
            // Every item, the last included, is followed by a 12dp gap, so three items give 36dp
            // of gaps.
            Spacer(modifier = Modifier.height(12.dp))
        }
        // The extra bottom space only appears when items exist; the empty branch ends right after
        // its message.
        Spacer(modifier = Modifier.height(50.dp))
    } else {
        Text(
            text = stringResource(R.string.status_no_data),
            modifier = Modifier.padding(vertical = 16.dp),
            style = TextStyle(
                color = Color(0xff999999),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
            )
        )
    }
}
