/*
 * Shows a bottom-sheet share picker whose visibility is owned by the caller through visible and
 * onDismiss, both passed straight to ScaffoldBottomDialog. Inside a fixed-height column, a title
 * sits above a row of three tappable icons, each built by the private ShareItem. A tap reports the
 * chosen SharePlatform through onShare and then calls onDismiss, so the caller gets the choice
 * before it closes the dialog.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.ScaffoldBottomDialog
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.white_f7

/**
 * onShare defaults to a no-op, so a caller that leaves it out still gets the dialog closed on any
 * tap, but learns no platform.
 */
@Composable
fun ShareDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onShare: (SharePlatform) -> Unit = {}
) {
    ScaffoldBottomDialog(
        visible = visible,
        onDismiss = onDismiss,
        modifier = Modifier,
        config = DialogConfig(
            backgroundColor = white_f7,
            dismissOnClickOutside = true
        )
    ) {
        // The height is fixed at 180.dp, so the sheet does not grow with its content; the weighted
        // spacer at the end takes up whatever space is left.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.share_to),
                color = black_3,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each handler calls onShare before onDismiss, so the platform is reported while
                // the caller still treats the dialog as open.
                ShareItem(
                    icon = R.mipmap.ic_share_wx,
                    label = stringResource(R.string.payment_wechat),
                    onClick = { onShare(SharePlatform.WECHAT); onDismiss() }
                )
                ShareItem(
                    icon = R.mipmap.ic_share_friends_circle,
                    label = stringResource(R.string.share_wechat_moments),
                    onClick = { onShare(SharePlatform.WECHAT_MOMENTS); onDismiss() }
                )
                ShareItem(
                    icon = R.mipmap.ic_share_wb,
                    label = stringResource(R.string.share_weibo),
                    onClick = { onShare(SharePlatform.WEIBO); onDismiss() }
                )
            }
            // weight(1f) fills the rest of the 180.dp column, which keeps the title and icons
            // pinned to the top.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun ShareItem(
    icon: Int,
    label: String,
    onClick: () -> Unit
) {
    // The 56.dp width is applied to the whole column, so a long label wraps within that width
    // rather than widening the item.
    Column(
        modifier = with(ClickableModifiers) {
            Modifier
                .width(56.dp)
                .onClickNoRipple { onClick() }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = label,
            modifier = Modifier
                .size(52.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            color = black_3,
            fontSize = 12.sp
        )
    }
}
