/*
 * Holds two fixed composable lambdas for the wallet page. One draws the background picture; the
 * other draws one record row from a list item and ignores its index.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R
import com.lc.lc_484.model.response.WalletRecordListInfo

object ComposableSingletons {
    // Full-screen wallet background image.
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Crop scales the picture until it covers the whole box and cuts off whatever overflows,
        // so no empty bands show.
        Image(
            painter = painterResource(id = R.mipmap.bg_my_wallet),
            contentDescription = stringResource(R.string.desc_bg_image),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

    // Renders a single wallet record row.
    val `lambda-2`: @Composable (index: Int, item: WalletRecordListInfo) -> Unit =
        @Composable { index, item ->
            RecordItem(item)
        }
}
