/*
 * Shows the message notification list: on first composition it asks the NoticeViewModel to load
 * notices, then renders one row per notice that has a last message, collected from the model's
 * noticeList flow. Each row picks its icon by list position and shows the title, relative time, a
 * one-line description and an unread badge. Tapping a row marks that notice type as read unless it
 * is the system type, then navigates to the common notice list with the title and type.
 */
package com.lc.lc_484.ui.page.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.NoticeInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CustomBadge
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.viewmodel.NoticeViewModel
import timber.log.Timber

//消息
@Composable
fun MessageListScreen(modifier: Modifier = Modifier, model: NoticeViewModel = hiltViewModel()) {
    val controller = localNavController.current
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes the
    // LazyColumn.
    val list by model.noticeList.collectAsStateWithLifecycle()
    // The Unit key runs the fetch once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        model.getNoticeList()
    }

    AppScaffold(title = stringResource(R.string.message_notification), showBack = true) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The index counts every item, including those skipped below for having no
            // lastMessage, and it becomes MessageItemView's type. If item 0 has no lastMessage,
            // item 1 still gets the comment icon.
            itemsIndexed(list) { index, msg ->
                if (msg.lastMessage != null) {
                    // The lambda ignores the NoticeInfo argument it receives and reads the
                    // captured msg, which is the same object.
                    MessageItemView(index, msg) {
                        val noticeType = msg.lastMessage.type
                        // A null title is sent in the route as an empty string.
                        val title = msg.title ?: ""
                        // With no type there is no read call and no navigation, so the tap only
                        // logs.
                        if (noticeType == null) {
                            Timber.d(message = "noticeType is null")
                        }else {
                            if(noticeType != NoticeType.SYSTEM.type){//查看系统消息时不需要发送已读消息
                                model.readAllNotice(noticeType)
                            }

                            controller.navigate(Screen.CommonNoticeList.createRoute(title, noticeType))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun MessageItemView(type: Int, info: NoticeInfo, onClick: (NoticeInfo) -> Unit) {
    // The caller's null filter is what makes this non-null assertion hold. Calling it with a null
    // lastMessage throws.
    val lastMessage = info.lastMessage!!
    // Position 0 gets the notify icon, 1 the comment icon, and any other index such as 2 or 5 the
    // collect icon.
    val resourceId =  when (type) {
        0 -> {//通知
            R.mipmap.ic_message_notify
        }

        1 -> {//审批评论
            R.mipmap.ic_message_comment
        }

        else -> {
            R.mipmap.ic_message_collect
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(76.dp)
            .clickable {
                onClick(info)
            }
            .roundedBackground()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(resourceId), "", modifier = Modifier.size(44.dp))

        Spacer(Modifier.width(12.dp))

        // weight(1f) gives the text column all the width left after the 44dp icon and the 12dp
        // spacer.
        Column(modifier = Modifier
            .weight(1f)) {
            //第一行
            Row (modifier = Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top){

                Text(info.safeTitle, style = AppTypography.black3TextStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.W600))
                Text(lastMessage.safeRelativeTime, style = AppTypography.gray9TextStyle)
            }
            //第二行
            Spacer(Modifier.height(6.dp))
            Row(
                modifier =  Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) leaves the badge its natural width, and a long description is cut to
                // one line with an ellipsis.
                Text(lastMessage.safeDesc, modifier = Modifier.weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp))

                Spacer(Modifier.height(6.dp))
                CustomBadge(count = info.safeUnreadCount,
                    size = 14.dp)

            }
        }
    }
}
