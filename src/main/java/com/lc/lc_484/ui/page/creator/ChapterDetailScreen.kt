/*
 * Shows an edit form for the chapter that CreatorViewModel currently holds in currentChapterInfo,
 * so the creator can change its title and content or delete it. The text fields edit local drafts.
 * The confirm button sends those drafts through chapterEdit, together with the loaded chapter's id
 * and VIP flag. Both edit and delete give the view model a callback that shows a toast and pops
 * the back stack, and the body renders nothing while the chapter is null.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel

/**
 * 作家页面 - 章节详情屏幕：编辑章节标题与内容，或删除章节
 */
@Composable
fun CreatorChapterDetailScreen(
    modifier: Modifier = Modifier,
    novelId: String,
    chapterIndex: Int,
    model: CreatorViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    // The chapter is collected with lifecycle awareness, so it is observed only while the screen
    // is at least STARTED. Every read below goes through chapterInfo.value.
    val chapterInfo = model.currentChapterInfo.collectAsStateWithLifecycle()

    // The drafts are seeded once from the chapter present at first composition. Because remember
    // has no key, later emissions of currentChapterInfo do not overwrite them, and typed edits
    // survive recomposition.
    val title = remember { mutableStateOf(chapterInfo.value?.title ?: "") }
    val content = remember { mutableStateOf(chapterInfo.value?.content ?: "") }

    AppScaffold(
        title = "",
        navigationIcon = {
            val nav = LocalNavController.current
            IconButton(onClick = {
                nav.popBackStack()
            }) {
                Icon(imageVector = Icons.AutoMirrored.Default.ArrowBack, contentDescription = "Back")
            }
        },
        actions = {
            IconButton(
                onClick = {
                    if (chapterInfo.value != null) {
                        // This relies on a loaded chapter always carrying an id, since the double
                        // non-null assertion throws otherwise.
                        val chapterId = chapterInfo.value!!.id!!
                        // The toast and back navigation are passed as a callback, so they happen
                        // only when chapterDelete invokes it.
                        model.chapterDelete(chapterId) {
                            ToastUtils.showToast(context, R.string.toast_delete_success)
                            navController.popBackStack()
                        }
                    } else {
                        // With no chapter loaded, delete shows a failure toast instead of calling
                        // the view model.
                        ToastUtils.showToast(context, R.string.toast_fetch_chapter_info_failed)
                    }
                }) {
                Icon(Icons.Default.DeleteForever, contentDescription = "Delete chapter")
            }
        },
        bottomBar = {
            ConfirmButton(
                text = stringResource(R.string.action_edit_chapter),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                onClick = {
                    if (chapterInfo.value == null) return@ConfirmButton
                    model.chapterEdit(
                        CreateChapterParam(
                            id = chapterInfo.value!!.id,
                            title = title.value,
                            content = content.value,
                            izVip = chapterInfo.value!!.izVip  // 保持原有 VIP 状态
                        )
                    ) {
                        // This is reached only through chapterEdit's callback. Unlike delete, the
                        // confirm button returns silently when no chapter is loaded.
                        ToastUtils.showToast(
                            context,
                            R.string.toast_modify_success
                        );
                        navController.popBackStack()
                    }
                }
            )
        }
    ) {
        // While no chapter is loaded the scaffold body stays empty, so the title and content
        // fields are not shown.
        if (chapterInfo.value == null) return@AppScaffold
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            SimpleTextField(
                value = title.value,
                onValueChange = { title.value = it },
                placeholder = stringResource(R.string.hint_input_title)
            )
            MultiLineTextField(
                value = content.value,
                onValueChange = { content.value = it },
                placeholder = stringResource(R.string.hint_input_content)
            )
        }
    }
}
