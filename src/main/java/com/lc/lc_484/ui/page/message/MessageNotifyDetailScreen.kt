/*
 * Shows one notice in detail. The id is looked up through the view model. A missing notice
 * triggers a one-time toast and a pop back, while a found one is drawn in a scaffold titled with
 * its safe title. The item view renders the HTML content with images, a divider, and a footer with
 * the relative time at the right.
 */
package com.lc.lc_484.ui.page.message

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.MessageInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.RichTextWithImages
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.White_f5
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.NoticeViewModel

/**
 * 通知详情
 */
@Composable
fun MessageNotifyDetailScreen(
    modifier: Modifier = Modifier,
    id: String,
    model: NoticeViewModel = hiltViewModel()
) {
    val navController: NavHostController = LocalNavController.current
    val context = LocalContext.current
    // The lookup runs on every recomposition, and the branch below depends only on whether it
    // returns null.
    val noticeInfo = model.getNoticeInfoById(id)
    if (noticeInfo == null) {
        // Keyed by id, so the toast and the pop run once per id rather than on each recomposition.
        LaunchedEffect(id) {
            ToastUtils.showToast(context, R.string.msg_fetch_failed)
            navController.popBackStack()
        }
        // Returns early so no scaffold is drawn while the pop is pending.
        return
    }
    AppScaffold(
        title = noticeInfo.safeTitle,
        showBack = true
    ) {
        MessageItemView(noticeInfo)
    }
}

@Composable
private fun MessageItemView(info: MessageInfo) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .roundedBackground()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // trimIndent strips the common leading indentation and any blank first and last lines
        // before the HTML is passed on.
        val content = info.safeContent.trimIndent()
        RichTextWithImages(
            modifier = Modifier.fillMaxWidth(),
            html = content,
            onLinkClick = { url ->
                println("链接被点击: $url")
            },
            onImageClick = { imageUrl ->
                println("图片被点击: $imageUrl")
            }
        )
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = White_f5
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The empty text fills the start slot, so SpaceBetween pushes the time to the row's
            // end.
            Text(text = "")
            Text(text = info.safeRelativeTime, style = AppTypography.gray9TextStyle)
        }
    }
}
