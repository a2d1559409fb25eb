/*
 * Renders the comment at a given list index and connects its reply action to state shared with the
 * caller. A click stores that comment in selectedItem, logs its content, then sets showBottomSheet
 * to true, so a sheet can open already bound to the chosen comment.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.viewmodel.CommentViewModel

import timber.log.Timber

class CommentItemsContent(
    private val items: List<CommentListInfo>,
    private val viewModel: CommentViewModel,
    private val selectedItem: MutableState<CommentListInfo?>,
    private val showBottomSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so it must come from the same list.
        val item = items[index]
        // remember has no keys, so the first lambda is kept across recompositions; it reads only
        // the holders given to the constructor.
        val onReplyClick: (CommentListInfo) -> Unit = remember {
            {
                selectedItem.value = it
                Timber.d("回复点击 = ${it.content}")
                showBottomSheet.value = true
            }
        }
        CommentItem(
            item = item,
            viewModel = viewModel,
            onItemClick = onReplyClick
        )
    }
}
