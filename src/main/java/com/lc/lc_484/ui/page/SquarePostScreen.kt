/*
 * Lets the user write a square post of text plus picked media and publish it. The typed text and a
 * list of media strings live in Compose state. The add tile opens a dialog that starts image or
 * video selection on the photo component. Each picked item is added to the list as its local path,
 * uploaded, and then swapped in place for the returned URL. Publishing is blocked while any entry
 * still lacks the "http" prefix. On success the state is cleared, the square list is requested
 * again and the screen pops.
 */
package com.lc.lc_484.ui.page

import android.net.Uri
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.localNavController
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CommonMediaRegister
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.PhotoComponent
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.FileViewModel
import timber.log.Timber

@Composable
fun SquarePostScreen(
    modifier: Modifier = Modifier,
    model: CommentViewModel = hiltViewModel(),
    fileViewModel: FileViewModel = hiltViewModel()
) {
    val navController = localNavController.current

    // The dialog buttons start selection on this component, and CommonMediaRegister below receives
    // the results of those selections.
    val photoComponent by lazy { PhotoComponent.getInstance() }

    var text by remember { mutableStateOf("") }
    // Holds local paths that are still uploading alongside finished http URLs. An entry's "http"
    // prefix is its only upload marker, and both the publish check and the loading overlay read
    // it.
    val urlList = remember { mutableStateListOf<String>() }

    var showMediaDialog by remember { mutableStateOf(false) }
    var showVideoPreview by remember { mutableStateOf(false) }
    var selectedVideoUri by remember { mutableStateOf<Uri?>(null) }

    val context = LocalContext.current
    val contentResolver = context.contentResolver

    AppScaffold(
        title = stringResource(R.string.square_post_title),
        actions = { },
        bottomBar = {
            ConfirmButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                text = stringResource(R.string.square_post_publish),
                onClick = {
                    if (text.isBlank() && urlList.isEmpty()) {
                        // Blank means empty or whitespace only, so a post with no media and only
                        // spaces is refused here.
                        ToastUtils.showToast(navController.context, R.string.toast_square_post_empty)
                        return@ConfirmButton
                    }
                    if (urlList.any { !it.startsWith("http") }) {
                        // Any entry without the prefix is an upload that has not returned, so the
                        // user is asked to wait instead of local paths being sent as media.
                        ToastUtils.showToast(navController.context, R.string.status_please_wait)
                        return@ConfirmButton
                    }
                    model.squarePost(content = text, mediaList = urlList, status = "1") {
                        // Runs only from the squarePost success callback, so a failed request
                        // keeps the text and media for another try.
                        text = ""
                        urlList.clear()
                        ToastUtils.showToast(navController.context.getString(R.string.square_post_success))
                        // Asks the same view model to fetch the square list again before leaving,
                        // so the new post can show up there.
                        model.getSquareListInfo()
                        navController.popBackStack()
                    }

            })
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Input stops at 500 characters, and the counter shows how many have been used.
            MultiLineTextField(
                value = text,
                onValueChange = { newText -> text = newText },
                modifier = Modifier.fillMaxWidth().height(124.dp),
                placeholder = stringResource(R.string.square_post_hint),
                maxLength = 500,
                textStyle = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                showCounter = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            // 媒体网格列表
            LazyVerticalGrid(columns = GridCells.Fixed(3)) {
                // Items are not keyed, so onDelete removes the first equal string. Local paths
                // show a loading overlay until the upload swaps in a URL.
                items(urlList) { imgUrl ->
                    NovelAsyncImage(
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(8.dp),
                        imageUrl = imgUrl,
                        showDelete = true,
                        showLoading = !imgUrl.startsWith("http"),
                        onDelete = { urlList.remove(imgUrl) },
                        shape = RoundedCornerShape(16.dp)
                    )
                }
                // The add tile shows only below seven entries. With six entries it still shows,
                // and after the seventh it disappears, so this tile allows at most seven picks.
                if (urlList.size < 7) {
                    item {
                        Image(painterResource(R.mipmap.img_novel_create), "",
                            modifier = with(ClickableModifiers) {
                                Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f)
                                    .onClickNoRipple { showMediaDialog = true }
                                    .padding(8.dp)
                            }
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // 媒体数量提示
            Text(
                text = stringResource(R.string.square_post_media_upload_hint),
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
        }
    }

    // 图片\视频选择对话框
    if (showMediaDialog) {
        // Both buttons close the dialog before starting selection: the confirm button picks an
        // image and the dismiss button picks a video.
        AlertDialog(
            onDismissRequest = { showMediaDialog = false },
            title = ComposableSingletonsSquarePostScreenKt.postMediaDialogTitle,
            text = ComposableSingletonsSquarePostScreenKt.postMediaDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        showMediaDialog = false
                        photoComponent.selectImage()
                    },
                    content = ComposableSingletonsSquarePostScreenKt.postMediaImageButton
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showMediaDialog = false
                        photoComponent.selectVideo()
                    },
                    content = ComposableSingletonsSquarePostScreenKt.postMediaVideoButton
                )
            }
        )
    }

    // 视频预览弹窗（基础占位）
    if (showVideoPreview && selectedVideoUri != null) {
        // Drawn over the screen only when the flag is set and a video URI is present.
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.square_post_video_preview_wip),
                color = Color.White
            )
            TextButton(
                onClick = { showVideoPreview = false },
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                content = ComposableSingletonsSquarePostScreenKt.closeButton
            )
        }
    }

    // 媒体结果回调处理
    CommonMediaRegister(photoComponent, { result ->
        if (result.isSuccess) {
            // A successful result without a URI adds nothing.
            result.uri?.let { uri ->
                val localPath = uri.path.orEmpty()
                Timber.d("localPath = $localPath")
                val mimeType = contentResolver.getType(uri)
                Timber.d("file mimeType = $mimeType")

                // Added right away so the tile appears with its loading overlay while the upload
                // runs.
                urlList.add(localPath)
                fileViewModel.uploadImg(uri) { url ->
                    // 替换为正式url
                    val index = urlList.indexOf(localPath)
                    if (index != -1) urlList[index] = url
                }
            }
        } else {
            // A failed selection is only logged, and the list stays as it was.
            Timber.e("galleryCallback result = $result")
        }
    })
}
