/*
 * Shows a network or local media item in a clipped tile, choosing an image path or a video path
 * from the file extension of the URL. For videos, a LaunchedEffect reads a frame off the IO
 * dispatcher through getVideoThumbnail and stores it in remembered state, with a play icon and
 * spinner layered on top; images go straight to Coil's AsyncImage. An optional dark loading veil
 * and a corner delete icon are stacked above either path. Tapping a previewable tile sets a
 * remembered flag that opens ImagePreviewDialog, with pinch zoom and clamped panning, or
 * VideoPreviewDialog, which hosts VideoPlayer; both clear the flag on dismiss.
 */
package com.lc.lc_484.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.white
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Tile for one image or video URL; placeholder and error fall back to networkLoadingImageRes when
 * null, and onError receives the throwable from Coil's error result.
 */
@Composable
fun NovelAsyncImage(
    modifier: Modifier = Modifier,
    imageUrl: String?, // 直接传入图片URL
    shape: Shape = RoundedCornerShape(12.dp),
    contentDescription: String? = "", // 内容描述
    placeholder: Painter? = null, // 占位图参数
    error: Painter? = null, // 错误图参数
    contentScale: ContentScale = ContentScale.Crop,
    onLoading: () -> Unit = {},
    onSuccess: () -> Unit = {},
    onError: (Throwable?) -> Unit = {},
    showDelete: Boolean = false,
    showLoading: Boolean = false,
    onDelete: () -> Unit = {},
    clickToPreview: Boolean = false, // 是否可点击预览，默认关闭
    deleteSize: Dp = 20.dp
) {
    val context = LocalContext.current
    val isPreviewVisible = remember { mutableStateOf(false) }

    // 视频缩略图
    val videoThumbnail = remember { mutableStateOf<Bitmap?>(null) }

    // isVideo is remembered but reassigned from isVideoUrl on every recomposition, so it follows
    // the current imageUrl while still being usable as a LaunchedEffect key.
    val isVideo = remember { mutableStateOf(false) }
    val isThumbnailLoading = remember { mutableStateOf(false) }
    // 判断是否是视频
    isVideo.value = isVideoUrl(imageUrl)

    // 异步加载视频缩略图
    LaunchedEffect(imageUrl, isVideo.value) {
        // The effect restarts when the URL or the video flag changes, cancelling an unfinished
        // retrieval; a null return from getVideoThumbnail leaves the placeholder image showing.
        if (isVideo.value && imageUrl != null) {
            isThumbnailLoading.value = true
            videoThumbnail.value = withContext(Dispatchers.IO) {
                getVideoThumbnail(context, imageUrl)
            }
            // Clearing the flag hides the spinner drawn over the play icon, whether a bitmap or
            // null came back.
            isThumbnailLoading.value = false
        }
    }





    // 主容器：图片/视频容器
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart // 图片容器对齐方式
    ) {
        // Children of this Box draw in order, so the loading veil and the delete icon added later
        // sit above the media and take taps first.
        if (isVideo.value) {
            // 如果是视频，有缩略图时显示缩略图，否则显示加载占位图
            if(videoThumbnail.value!=null){
                // 创建可点击的修饰符
                val clickModifier = if (clickToPreview) {
                    // Only the thumbnail branch is clickable; while the placeholder shows, tapping
                    // never opens the preview.
                    Modifier.clickable { isPreviewVisible.value = true }
                } else {
                    Modifier
                }
                // The non-null assertion holds because the enclosing branch has just checked the
                // same state value.
                val bitmap=videoThumbnail.value!!.asImageBitmap()
                Image(
                    bitmap = bitmap,
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(shape)
                        .then(clickModifier), // 合并 clip 和 clickable
                    contentScale = contentScale
                )
            }else{
                // 加载中显示占位图
                Image(
                    painter = painterResource(networkLoadingImageRes),
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(shape),
                    contentScale = contentScale
                )
            }



            // 视频播放图标
            Box(
                modifier = Modifier.fillMaxSize().align(Alignment.Center),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.mipmap.ic_play_big),
                    contentDescription = stringResource(R.string.desc_video_play),
                    modifier = Modifier.size(30.dp),
                    tint = Color.Unspecified
                )
                // 加载中显示进度条
                if (isThumbnailLoading.value) {
                    // Shares the centred Box with the play icon, so the spinner overlaps it while
                    // the thumbnail is being fetched.
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = white)
                }
            }
        } else {
            // 如果是图片，使用 AsyncImage
            // 创建可点击的修饰符
            val clickModifier = if (clickToPreview && imageUrl != null) {
                // A null imageUrl keeps the tile non-clickable, matching the null check that
                // guards the dialogs below.
                Modifier.clickable { isPreviewVisible.value = true }
            } else {
                Modifier
            }
            // 展示图片
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape)
                    .then(clickModifier), // 合并 clip 和 clickable
                placeholder = placeholder ?: painterResource(networkLoadingImageRes), // 占位图
                error = error ?: painterResource(networkLoadingImageRes), // 错误图
                onLoading = { onLoading() },
                onSuccess = { onSuccess() },
                onError = { onError(it.result.throwable) },
                contentScale = contentScale
            )
        }

        // 加载中显示进度条
        if(showLoading){
            // The veil depends only on showLoading, not on Coil's loading callbacks, so callers
            // decide when it covers the tile.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = white)
            }

        }

        // 右上角删除按钮
        if (showDelete) {
            // After TopEnd alignment the icon is shifted half its size right and up, putting its
            // centre on the tile's corner; with 20dp, 10dp right and 10dp up.
            val deleteModifier = Modifier.align(Alignment.TopEnd)
                .offset(x = deleteSize/2, y = -deleteSize/2)
                .size(deleteSize)
            Icon(
                painter = painterResource(R.mipmap.ic_image_delete),
                contentDescription = stringResource(R.string.desc_delete_image),
                modifier = deleteModifier.clickable { onDelete() },
                tint = Color.Unspecified
            )
        }


    }

    // 如果需要预览，显示视频或图片预览弹窗
    if (isPreviewVisible.value && imageUrl != null) {
        // The same isVideo flag that chose the tile content chooses the viewer, so a video URL
        // always gets VideoPreviewDialog.
        if (isVideo.value) {
            VideoPreviewDialog(
                videoUrl = imageUrl,
                onDismiss = { isPreviewVisible.value = false }
            )
        } else {
            ImagePreviewDialog(
                imageUrl = imageUrl,
                onDismiss = { isPreviewVisible.value = false }
            )
        }
    }



}

/**
 * Classifies purely by a fixed list of file suffixes; null gives false, and the suffix must be the
 * last characters of the string.
 */
fun isVideoUrl(url: String?): Boolean {
    if(url==null){
        return false;
    }
    val videoExtensions = setOf(".mp4", ".mov", ".avi", ".mkv", ".webm")
    // Lowercasing first makes "CLIP.MP4" match ".mp4".
    return videoExtensions.any { url.lowercase().endsWith(it) }
}

/**
 * Blocking call meant for a background dispatcher: it loads the source into a
 * MediaMetadataRetriever, returns one frame, and returns null on any exception.
 */
fun getVideoThumbnail(context: Context, videoUrl: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        // The "http" prefix also covers https; those use the header-map overload, while anything
        // else is parsed as a Uri and opened through the Context.
        if (videoUrl.startsWith("http")) {
            retriever.setDataSource(videoUrl, HashMap())
        } else {
            retriever.setDataSource(context, Uri.parse(videoUrl))
        }
        // Asks for time 0 with OPTION_CLOSEST_SYNC, which returns the sync frame nearest the
        // start.
        retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (e: Exception) {
        Timber.e("Error retrieving video thumbnail: ${e.message}")
        null
    } finally {
        // Release failures are only logged, so the frame or null already chosen is still returned.
        try {
            retriever.release()
        } catch (e: Exception) {
            Timber.e("Error releasing MediaMetadataRetriever: ${e.message}")
        }
    }
}

/**
 * Full-screen image viewer: pinch gestures update remembered scale and offset, graphicsLayer
 * applies them to the image, and a double tap resets both.
 */
@Composable
fun ImagePreviewDialog(
    imageUrl: String,
    onDismiss: () -> Unit
) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Holds the drawable's intrinsic pixel size set in onSuccess, not the view's size; while it is
    // Zero, panning is ignored.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Screen size in dp from the configuration; it is turned into pixels inside the gesture lambda
    // for the pan bounds.
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp

    // 使用 rememberTransformableState 创建状态
    val transformableState = rememberTransformableState { zoomChange, panChange, rotationChange ->
        // 更新缩放比例
        val newScale = scale.floatValue * zoomChange
        // A zoom step that would take the scale below 1 is clamped: at 1.2, a 0.8
        // change gives 0.96, so the scale becomes 1.
        scale.floatValue = maxOf(1f, newScale)

        // 仅在放大且已知图片尺寸时调整偏移
        if (scale.floatValue > 1f && containerSize.value != IntSize.Zero) {
            // 计算最大偏移量（防止图片被拖动出屏幕）
            val screenWidthPx = with(density) { screenWidth.toPx() }
            val screenHeightPx = with(density) { screenHeight.toPx() }
            // fitScale is the ContentScale.Fit factor: a 2000x1000 image on a 1080x2340 px screen
            // gives min(0.54, 2.34) = 0.54, so at scale 2 the height is 540 * 2 = 1080, below
            // 2340, and maxOffsetY clamps to 0, leaving vertical pan locked.
            val fitScale = minOf(screenWidthPx / containerSize.value.width, screenHeightPx / containerSize.value.height)
            val maxOffsetX = maxOf(0f, (containerSize.value.width * fitScale * scale.floatValue - screenWidthPx) / 2)
            // Halved because graphicsLayer scales about the centre, so the overflow splits evenly
            // between both sides. For example, a 1080 px wide image at scale 2 on a 1080 px wide
            // screen gives (2160 - 1080) / 2 = 540 px of pan each way. Both values use the
            // drawable's size as fitted to the screen by ContentScale.Fit.
            val maxOffsetY = maxOf(0f, (containerSize.value.height * fitScale * scale.floatValue - screenHeightPx) / 2)

            // 更新偏移量并限制在合法范围内
            val newOffsetX = offset.value.x + panChange.x
            val newOffsetY = offset.value.y + panChange.y

            // Bounds are recomputed on every gesture event, so after zooming out the next event
            // pulls an old offset back inside the smaller range.
            offset.value = Offset(
                x = newOffsetX.coerceIn(-maxOffsetX, maxOffsetX),
                y = newOffsetY.coerceIn(-maxOffsetY, maxOffsetY)
            )
        }
    }

    // Turning off the platform default width lets the dialog content fill the whole screen width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // pointerInput keyed on Unit installs the tap detector once; the double-tap lambda writes
        // the same remembered state objects the gesture lambda uses.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.9f))
                .pointerInput(Unit) {
                    // 双击恢复原始缩放和位置
                    detectTapGestures(
                        onDoubleTap = {
                            scale.floatValue = 1f
                            offset.value = Offset.Zero
                        }
                    )
                }
        ) {
            // Reading scale and offset in graphicsLayer means each gesture update redraws the
            // image without a new request.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .build(),
                contentDescription = stringResource(R.string.desc_image_preview),
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(
                        scaleX = scale.floatValue,
                        scaleY = scale.floatValue,
                        translationX = offset.value.x,
                        translationY = offset.value.y
                    )
                    .transformable(state = transformableState), // 使用变换状态
                contentScale = ContentScale.Fit,
                onSuccess = { result ->
                    // 获取实际图片尺寸
                    result.result.drawable?.let { drawable ->
                        containerSize.value = IntSize(
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                    }
                }
            )

            // 关闭按钮
            Icon(
                painter = painterResource(R.mipmap.ic_image_delete),
                contentDescription = stringResource(R.string.desc_close_preview),
                modifier = Modifier
                    .size(40.dp)
                    .padding(top = 8.dp, end = 8.dp)
                    .align(Alignment.TopEnd)
                    .clickable(onClick = onDismiss),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Same full-screen dialog layout as the image viewer, but hands the URL to VideoPlayer; the close
 * icon comes after it so it is drawn above the player.
 */
@Composable
fun VideoPreviewDialog(
    videoUrl: String,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.9f))
        ) {
            VideoPlayer(
                videoUrl = videoUrl
            )

            // 关闭按钮
            Icon(
                painter = painterResource(R.mipmap.ic_image_delete),
                contentDescription = stringResource(R.string.desc_close_preview),
                modifier = Modifier
                    .size(40.dp)
                    .padding(top = 8.dp, end = 8.dp)
                    .align(Alignment.TopEnd)
                    .clickable(onClick = onDismiss),
                tint = Color.Unspecified
            )
        }
    }
}
