/*
 * Holds ready-made composable lambdas for an astrolabe fortune screen: a small icon, a title to
 * place in a row, and a full-screen background image. Each property has a composable getter that
 * returns the lambda, so callers pass the property itself as a content slot.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography

internal object ComposableSingletonsMyFortuneScreen {

    //region img by Item
    val luckyNumberIcon: @Composable () -> Unit
        /**
         * Color.Unspecified turns off the default content-color tint, so the mipmap keeps its own
         * colors at 20dp.
         */
        @Composable get() = { Icon(painter = painterResource(R.mipmap.ic_lucky_number),
            contentDescription = "",
            modifier = Modifier
                .size(size = 20.dp),
            tint = Color.Unspecified
        )
        }
    //endregion img by Item

    //region title by item

    val dailyTarotTitle: @Composable RowScope.() -> Unit
        /**
         * The RowScope receiver means this lambda can only run inside a Row, such as a row-scoped
         * title slot. Only the font size of the gray style is changed, to 14sp.
         */
        @Composable get() = { Text(stringResource(R.string.daily_tarot),
            style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp))
        }

    //endregion title by item

    //region bg
    val astrolabeBackground: @Composable () -> Unit
        /**
         * Crop with fillMaxSize scales the image to cover the whole parent and clips whatever
         * overflows. The null description marks it as decorative for accessibility.
         */
        @Composable get() = {
            Image(
                painter = painterResource(id = R.mipmap.bg_astrolabe),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    //endregion bg
}
