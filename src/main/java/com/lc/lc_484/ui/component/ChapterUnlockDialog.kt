/*
 * Shows a centered dialog for unlocking one chapter, built on SimpleCenterDialog with a column of
 * title, optional coin icon and price, and a cancel/confirm button row. It reads
 * AppReviewMode.shouldShowPurchaseUi() while composing to choose between purchase wording with
 * price and plain unlock wording without it. Visibility and dismissal belong to the caller, and
 * the chapter passed to onConfirm is the same info that was shown.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.AppReviewMode

/**
 * 章节解锁/购买对话框。
 *
 * - 外观：标题 + 金币图标 + 价格 + 取消/确认（复用 [SimpleCenterDialog]）
 * - 不显示购买界面时：只显示标题 + 操作按钮（隐藏金币图标和价格）
 */
@Composable
fun ChapterUnlockDialog(
    visible: Boolean,
    info: ChapterInfo?,
    onDismiss: () -> Unit,
    onConfirm: (ChapterInfo) -> Unit,
    dialogSize: Dp = 32.dp,
) {
    // The dialog is shown only when visible is true and info is non-null, so a null chapter keeps
    // it hidden even if visible is true.
    SimpleCenterDialog(
        visible = visible && info != null,
        onDismiss = onDismiss,
        config = DialogConfig(horizontalPadding = dialogSize),
    ) {
        // If info is null the content lambda returns early and draws nothing; otherwise safeInfo
        // gives the confirm callback a non-null chapter.
        val safeInfo = info ?: return@SimpleCenterDialog
        // This flag is read on each composition of the content and drives three choices: the title
        // text, whether the coin and price block appears, and the confirm label.
        val showPurchaseUi = AppReviewMode.shouldShowPurchaseUi()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(
                    if (showPurchaseUi) R.string.novel_detail_buy_chapter_title
                    else R.string.chapter_unlock_title
                ),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
            )

            // In unlock-only mode this whole block is skipped, so the title is followed directly
            // by the 23dp spacer and the buttons.
            if (showPurchaseUi) {
                Spacer(modifier = Modifier.height(16.dp))
                Image(
                    painter = painterResource(R.drawable.ic_welfare_coin),
                    contentDescription = stringResource(R.string.desc_unlock_novel),
                    modifier = Modifier.size(52.dp),
                )
                Spacer(modifier = Modifier.height(6.dp))
                // safePrice is converted to Float before it is passed as the format argument of
                // the price string.
                Text(
                    text = stringResource(R.string.novel_detail_price_format, safeInfo.safePrice.toFloat()),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400,
                    ),
                )
            }

            Spacer(modifier = Modifier.height(23.dp))
            // Cancel reuses onDismiss, so it behaves like dismissing the dialog. Confirm only
            // calls onConfirm and not onDismiss, so the caller must hide the dialog by changing
            // visible.
            DialogButtonGroup(
                cancelText = stringResource(R.string.action_cancel),
                confirmText = stringResource(
                    if (showPurchaseUi) R.string.action_confirm else R.string.action_unlock_confirm
                ),
                onCancel = onDismiss,
                onConfirm = { onConfirm(safeInfo) },
            )
        }
    }
}
