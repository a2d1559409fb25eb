/*
 * Holds fixed composable lambdas used as lazy-list item content on a search screen: vertical
 * spacers of two heights and a no-result message. Because each lambda is defined once on the
 * object, list builders get the same instance on every recomposition and can pass it directly as
 * item content.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6

internal object SearchScreenSingletons {
    val ItemSpacer30Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(30.dp))
    }
    val ItemSpacer12Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(12.dp))
    }
    /**
     * Meant as the single item shown when a search yields nothing. The headline and hint are
     * stacked and centered horizontally, with 20dp padding around them.
     */
    val NoResultContentLambda: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.search_novel_no_result),
                color = gray_6,
                fontSize = 16.sp
            )
            // The hint sits 8dp below the headline, in a smaller 14sp size and the black_3 color
            // instead of gray_6.
            Text(
                text = stringResource(R.string.search_novel_try_another_keyword),
                modifier = Modifier.padding(top = 8.dp),
                color = black_3,
                fontSize = 14.sp
            )
        }
    }
    /**
     * This has the same 30dp height as ItemSpacer30Lambda but is a separate value, so either one
     * can change without affecting the other.
     */
    val ItemSpacer30ShortLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(30.dp))
    }
}
