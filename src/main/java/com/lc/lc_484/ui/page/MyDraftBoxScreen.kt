/*
 * Shows the user's draft works as a two-column grid of cards, each with a cover, title and time,
 * loaded from CreatorViewModel. Tapping a draft with chapters opens the creator chapter list;
 * tapping one without chapters shows a toast. The screen observes the model's draftList, so the
 * grid recomposes whenever getMyDraftList publishes a new list. Each card passes its NovelInfo
 * back through a callback, and the screen decides what to do. setDraftNovelInfo is called before
 * navigate, so the model already holds the selected draft when the route changes.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel

/**
 * 我的草稿箱页面
 * 显示所有草稿作品列表（2列 Grid 布局）
 * 点击有章节的草稿进入章节列表，无章节时提示
 */
@Composable
fun MyDraftBoxScreen(
    modifier: Modifier = Modifier,
    model: CreatorViewModel = hiltViewModel()
) {
    val navController = localNavController.current
    val context = LocalContext.current
    // Collection pauses while the lifecycle is below STARTED, and reading value inside the grid
    // makes it recompose on every new list.
    val draftList = model.draftList.collectAsStateWithLifecycle()

    val selectDraft = remember { mutableStateOf<NovelInfo?>(null) }

    // Keyed on Unit, the fetch runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit){
      model.getMyDraftList()
    }

    AppScaffold(
        title = stringResource(R.string.mine_my_draft),
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // No item key is given, so cards are tracked by position, and the index is used only
            // to find the last card.
            itemsIndexed(draftList.value) { index, draftItem ->
                Column{
                    DraftItem(
                        info = draftItem,
                        onClick = {
                            if (!draftItem.drafts.isNullOrEmpty()) {
                                // The route carries only novelId and type, so the full draft
                                // item is passed through the model before navigating.
                                model.setDraftNovelInfo(draftItem)
                                // The route is built from the draft's id with type fixed at 1.
                                navController.navigate(
                                    route= Screen.CreatorChapterList.createRoute(
                                        novelId = draftItem.id,type = 1))
                            } else {
                                // Both a null and an empty drafts list land here, so nothing is
                                // pushed onto the back stack.
                                ToastUtils.showToast(context, R.string.toast_draft_no_chapters)
                            }
                        },
                    )
                    // Only the final card gets the 40dp spacer. With 5 drafts, index 4 sits alone
                    // in the third row, and that row grows by the spacer height, leaving room at
                    // the bottom of the grid.
                    if (index == draftList.value.size - 1) {
                        Spacer(modifier = Modifier.height(40.dp))
                    }
                }
            }
        }
    }
}

/**
 * 草稿箱列表项
 *
 * 布局：
 * ┌─────────────────┐
 * │                 │ ← 封面图（3:4）
 * ├─────────────────┤
 * │    作品名称      │
 * │   2024-01-15   │ ← 12sp, gray
 * └─────────────────┘
 */
@Composable
private fun DraftItem(
    info: NovelInfo,
    onClick: (NovelInfo) -> Unit,
) {
    // The click modifier sits on the whole column, so a tap on the cover, title or time reaches
    // onClick with this card's info.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onClickNoRipple { onClick.invoke(info) }
    ) {
        // 封面图
        NovelAsyncImage(
            imageUrl = info.coverUrl,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4f)
        )

        Spacer(modifier = Modifier.height(14.dp))

        // 作品名称
        Text(
            text = info.safeTitle,
            style = AppTypography.black3TextStyle
        )

        Spacer(modifier = Modifier.height(6.dp))

        // 时间
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
                // ✅ 时间
                Text(
                    text = info.safeTime,
                    style = AppTypography.gray9TextStyle.copy(
                        fontSize = 12.sp
                    )
                )
        }
    }
}
