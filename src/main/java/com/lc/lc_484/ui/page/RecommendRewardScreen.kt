/*
 * Renders the invite reward page: the user's avatar, invite code and a QR code built from the
 * share URL plus that code, with actions to copy the code or save an invite card image to the
 * gallery. RecommendRewardScreen reads user info, share URL and reward from MineViewModel, builds
 * the QR bitmap when the share URL arrives, and passes plain values down to the stateless
 * RecommendView and the ShareViewScreen overlay. Every save first shows a rationale dialog, then
 * either saves at once or requests WRITE_EXTERNAL_STORAGE and saves in the permission result
 * callback. The callback to run after a successful save waits in pendingSaveOnSuccess between
 * those steps. performSaveInviteCardToGallery has the view model render InviteCardContent into a
 * bitmap and writes it with ImageUtils.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.lc.lc_484.ui.page

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.findActivity
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.RecommendInviteTitle
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.component.StoragePermissionRationaleDialog
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.utils.ClipboardHelper
import com.lc.lc_484.utils.ImageUtils
import com.lc.lc_484.utils.PermissionUtils
import com.lc.lc_484.utils.QRCodeGenerator
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * Owns all mutable state of the page. Child composables only receive values and callbacks, so
 * every save request returns here to pass through the permission flow.
 */
@Composable
fun RecommendRewardScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    // userInfo can be null before it loads, so the derived values below fall back to empty strings
    // or null.
    val data by model.userInfo.collectAsStateWithLifecycle()
    val inviteCode = data?.inviteCode ?: ""
    val avatarUrl = data?.safeAvatar ?: ""
    val inviter = data?.inviter
    var showShareView by remember { mutableStateOf(false) }
    var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var showPermissionRationale by remember { mutableStateOf(false) }
    var showPermissionDenied by remember { mutableStateOf(false) }
    // Callback to run after a successful save, kept across the rationale dialog and the permission
    // request. The page button stores a no-op, while the share overlay stores its onClose so it
    // closes after saving. It is set to null whenever it is consumed or the dialog is dismissed.
    var pendingSaveOnSuccess by remember { mutableStateOf<(() -> Unit)?>(null) }
    val shareUrl = model.shareUrl
    val reward = model.reward
    // Only read in the pre-Android 10 branch of the rationale confirm handler, to skip the request
    // when the permission is already held.
    val writePermissionState = rememberPermissionState(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // Runs only for the request launched from the rationale dialog. It saves on grant, and on
    // denial it picks between the settings dialog and a toast.
    val requestWritePermLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        val op = pendingSaveOnSuccess
        pendingSaveOnSuccess = null
        if (granted) {
            // If nothing was pending, the save still runs, with a no-op success callback.
            performSaveInviteCardToGallery(context, model, avatarUrl, inviteCode, qrBitmap, op ?: {})
        } else {
            // "Permanently denied" means the system will no longer show the request. The user is
            // then sent to the settings dialog instead of getting only a toast.
            val activity = context.findActivity()
            if (activity != null && PermissionUtils.isPermissionPermanentlyDenied(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDenied = true
            } else {
                ToastUtils.showToast(context, R.string.save_failed_permission)
            }
        }
    }
    // Keyed on inviter, so it runs again whenever the inviter value changes. A null inviter
    // triggers no fetch.
    LaunchedEffect(inviter) {
        if (inviter != null) {
            model.getUserInfo(inviter)
        }
    }
    // Unit key: share and reward config are fetched once each time the screen enters composition.
    LaunchedEffect(Unit) {
        model.getShareConfig()
        model.getRewardConfig()
    }
    // Keyed on shareUrl.value and inviteCode, so the QR is rebuilt when either changes. The
    // content is a plain concatenation, e.g. share URL "S"
    // and code "C" encode "SC". An empty URL leaves qrBitmap null.
    LaunchedEffect(shareUrl.value, inviteCode) {
        if (shareUrl.value.isNotEmpty()) {
            qrBitmap = QRCodeGenerator.generateQRCodeBitmap(shareUrl.value + inviteCode)
        }
    }
    // Back first closes the share overlay if it is showing. Only when the overlay is gone does it
    // leave the page.
    BackHandler(enabled = true) {
        if (showShareView) showShareView = false else navController.popBackStack()
    }
    /** 保存 Action：二维码未就绪则提示，否则先弹框说明权限用途 */
    val onSaveClick = {
        if (qrBitmap == null) {
            ToastUtils.showToastError(context, R.string.save_failed_qr_not_ready)
        } else {
            // A no-op callback is stored so the rationale confirm handler always finds a pending
            // value, as it does for the overlay's save.
            pendingSaveOnSuccess = {}
            showPermissionRationale = true
        }
    }
    Box(modifier = modifier) {
        // Always composed; the show flag decides whether the dialog is visible.
        StoragePermissionRationaleDialog(
            show = showPermissionRationale,
            onConfirm = {
                showPermissionRationale = false
                val op = pendingSaveOnSuccess ?: {}
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || writePermissionState.status.isGranted) {
                    // On Android 10 and above, or when permission is already held, no request is
                    // made. The pending callback is consumed and cleared right here.
                    pendingSaveOnSuccess = null
                    // Passes the current qrBitmap; performSaveInviteCardToGallery checks it for
                    // null again.
                    performSaveInviteCardToGallery(context, model, avatarUrl, inviteCode, qrBitmap, onSuccess = op)
                } else {
                    // pendingSaveOnSuccess is left set on purpose, so the launcher callback can
                    // pick it up with the permission result.
                    requestWritePermLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            },
            onDismiss = {
                showPermissionRationale = false
                pendingSaveOnSuccess = null
            }
        )
        // Shown only after a permanent denial. Its confirm button opens this app's details page in
        // system settings, built from a "package:" URI with the app's package name.
        if (showPermissionDenied) {
            AlertDialog(
                onDismissRequest = { showPermissionDenied = false },
                title = { Text(text = stringResource(R.string.gallery_permission_denied_title)) },
                text = { Text(text = stringResource(R.string.gallery_settings_dialog_msg)) },
                confirmButton = {
                    TextButton(onClick = {
                        showPermissionDenied = false
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", context.packageName, null))
                        context.startActivity(intent)
                    }) { Text(text = stringResource(R.string.gallery_settings_go)) }
                },
                dismissButton = {
                    TextButton(onClick = { showPermissionDenied = false }) {
                        // Both buttons and an outside tap only clear the flag; the pending
                        // callback was already cleared in the launcher.
                        Text(text = stringResource(R.string.gallery_settings_cancel))
                    }
                }
            )
        }
        // Main page content. Its save button goes through onSaveClick, and its copy button puts
        // the invite code on the clipboard with the label "inviteCode:".
        RecommendView(
            controller = navController,
            avatarUrl = avatarUrl,
            inviteCode = inviteCode,
            bitmap = qrBitmap,
            onCopy = {
                ClipboardHelper.copyToClipboard(context, inviteCode, "inviteCode:")
                ToastUtils.showToast(context, R.string.copied_clipboard)
            },
            onSave = onSaveClick,
            reward = reward.value
        )
        // Placed after RecommendView inside the same Box, so the overlay draws on top of the page.
        if (showShareView) {
            ShareViewScreen(
                avatarUrl = avatarUrl,
                inviteCode = inviteCode,
                bitmap = qrBitmap,
                onBack = { showShareView = false },
                onSave = { onSuccess ->
                    if (qrBitmap == null) {
                        // A missing QR stops the save before the rationale dialog opens, so no
                        // permission is asked for a card that cannot be rendered.
                        ToastUtils.showToastError(context, R.string.save_failed_qr_not_ready)
                        return@ShareViewScreen
                    }
                    pendingSaveOnSuccess = onSuccess
                    showPermissionRationale = true
                },
                onClose = { showShareView = false }
            )
        }
    }
}
/**
 * Stateless page layout: title banner, invite card, the save and copy buttons, and the tips card,
 * all in one vertical scroll.
 */
@Composable
private fun RecommendView(
    controller: NavHostController,
    avatarUrl: String,
    inviteCode: String,
    bitmap: Bitmap?,
    onCopy: () -> Unit,
    onSave: () -> Unit,
    reward: String
) {
    // The top bar action opens the invited-users list. The scaffold background is a full-bleed
    // cropped image behind all content.
    AppScaffold(
        title = stringResource(R.string.recommend_reward),
        titleStyle = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),
        showBack = true,
        actions = {
            TextButton(onClick = {
                controller.navigate(Screen.MyInvitedList.route)
            }) {
                Text(
                    text = stringResource(R.string.my_invited),
                    style = AppTypography.black3TextStyle.copy(fontSize = 14.sp, fontWeight = FontWeight.Medium)
                )
            }
        },
        background = {
            Image(
                painter = painterResource(R.drawable.bg_recommend_reward),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            RecommendInviteTitle(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .padding(horizontal = 16.dp),
                coinReward = reward
            )
            // The negative offset pulls the card 20dp up into the banner above. Offset does not
            // change the measured size, so the 20dp gap appears below the card instead.
            InviteCardContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .offset(y = (-20).dp),
                avatarUrl = avatarUrl,
                inviteCode = inviteCode,
                bitmap = bitmap
            )
            // Weights 1 : 1.15 give the copy button the larger share. For a 360dp row, 360 − 94
            // padding − 20 gap = 246dp split about 114dp / 132dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 47.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 保存到本地
                GradientPillButton(
                    text = stringResource(R.string.save_image),
                    onClick = onSave,
                    modifier = Modifier
                        .weight(1f)
                        .height(34.dp),
                    style = PillButtonStyles.recommendSave,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    iconRes = R.drawable.ic_invite_save
                )
                // 复制邀请码
                GradientPillButton(
                    text = stringResource(R.string.copy_invite_code),
                    onClick = onCopy,
                    modifier = Modifier
                        .weight(1.15f)
                        .height(34.dp),
                    style = PillButtonStyles.recommendInvite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    iconRes = R.drawable.ic_invite_copy
                )
            }
            InviteTipsCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )
        }
    }
}
/**
 * Blue used for the invite code text, the avatar border and the tip text.
 */
private val InviteBlue = Color(0xFF8CB9F4)
private val InviteTipBg = Color.White.copy(alpha = 0.64f)
/**
 * Empty space above the card image, so the upper part of the avatar has room to overhang the card.
 */
private val InviteCardTopSpacer = 40.dp
/** 头像圆心距卡片上沿的距离 */
private val InviteAvatarCircleCenterOnCard = 45.dp
/**
 * Kept as an Int so it can be halved with integer math before converting to dp. Its value is 80,
 * so the half is 40.
 */
private const val InviteAvatarSize = 80
private val InviteTipHeight = 100.dp
private val InviteTipMascotWidth = 75.dp
private val InviteTipMascotHeight = 80.dp
/**
 * Invite card: background image, the QR centered and shifted down, the code text at the bottom,
 * and the avatar overlaid on the top edge. The same composable is used on the page, in the overlay
 * and for the saved image, so all three look alike.
 */
@Composable
private fun InviteCardContent(
    modifier: Modifier = Modifier,
    avatarUrl: String,
    inviteCode: String,
    bitmap: Bitmap?
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(InviteCardTopSpacer))
            // The aspect ratio fixes height from width: 328dp wide gives about 328 / 0.8738 ≈
            // 375dp tall. FillBounds stretches the background image to exactly that box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.8738269f),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.bg_recommend_invite_card),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // Until the QR bitmap exists, the card shows without it instead of waiting.
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(142.dp)
                            .offset(y = 28.dp)
                    )
                }
                // 底部显示邀请码
                Text(
                    text = stringResource(R.string.invite_code_prefix, inviteCode),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 28.dp),
                    style = AppTypography.black3TextStyle.copy(
                        color = InviteBlue,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
        // Drawn after the Column so it sits above the card. Offset = 40 + 45 − 80/2 = 45dp, which
        // puts the avatar center at 85dp from the top, i.e. 45dp below the card's top edge.
        UserAvatar(
            modifier = Modifier.offset(
                y = InviteCardTopSpacer + InviteAvatarCircleCenterOnCard - (InviteAvatarSize / 2).dp
            ),
            avatarUrl = avatarUrl,
            size = InviteAvatarSize,
            borderWidth = 3,
            borderColor = InviteBlue
        )
    }
}
/**
 * Rounded translucent tips box with a minimum height of 100dp. Text sits on the left and a mascot
 * image sits in the bottom-right corner.
 */
@Composable
private fun InviteTipsCard(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = InviteTipHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(InviteTipBg)
    ) {
        // The end padding reserves the mascot width plus 8dp, so long tip text wraps before it
        // reaches the mascot.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(
                    start = 10.dp,
                    end = 8.dp + InviteTipMascotWidth
                )
                .padding(vertical = 18.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.invite_tip_title),
                style = AppTypography.black3TextStyle.copy(
                    color = InviteBlue,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )
            )
            // A small gap only between the title and the body. The two body lines follow each
            // other directly.
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.invite_tip),
                style = AppTypography.gray9TextStyle.copy(
                    color = InviteBlue,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 21.sp
                )
            )
            Text(
                text = stringResource(R.string.invite_tip_reusable),
                style = AppTypography.gray9TextStyle.copy(
                    color = InviteBlue,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 21.sp
                )
            )
        }
        // Anchored bottom-end inside the Box, on top of the text area, at a fixed 75 × 80dp.
        Image(
            painter = painterResource(R.drawable.img_invite_tip_mascot),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 10.dp)
                .size(
                    width = InviteTipMascotWidth,
                    height = InviteTipMascotHeight
                ),
            contentScale =  ContentScale.Fit
        )
    }
}
/**
 * Full-screen overlay with a mostly opaque black background (alpha 0xCC). It shows the invite card
 * with save and copy actions. Save hands the parent a callback, which the parent runs only after a
 * successful save.
 */
@Composable
private fun ShareViewScreen(
    avatarUrl: String,
    inviteCode: String,
    bitmap: Bitmap?,
    onBack: () -> Unit,
    onSave: (() -> Unit) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    AppScaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
            .navigationBarsPadding(),
        title = stringResource(R.string.share_poster_title),
        titleStyle = AppTypography.whiteTextStyle.copy(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        ),
        showBack = true,
        containerColor = Color(0xCC000000),
        onBack = onBack
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Top gap between the overlay's top bar and the invite card.
            Spacer(Modifier.height(24.dp))
            InviteCardContent(
                modifier = Modifier.fillMaxWidth(),
                avatarUrl = avatarUrl,
                inviteCode = inviteCode,
                bitmap = bitmap
            )
            Spacer(Modifier.height(44.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.onClickNoRipple {
                        // Passing onClose as the success callback means the overlay closes only
                        // after the image has been saved.
                        onSave(onClose)
                    },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_download_invite),
                        contentDescription = null,
                        modifier = Modifier.size(52.dp)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.save_album),
                        style = AppTypography.whiteTextStyle
                    )
                }
                // Fixed 40dp gap between the save and copy actions, which are centered as a pair.
                Spacer(Modifier.width(40.dp))

                Column(
                    modifier = Modifier.onClickNoRipple {
                        // Same clipboard label and toast as the copy button on the page.
                        ClipboardHelper.copyToClipboard(context, inviteCode, "inviteCode:")
                        ToastUtils.showToast(context, R.string.copied_clipboard)
                    },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_save_invite),
                        contentDescription = null,
                        modifier = Modifier.size(52.dp)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.copy_invite_code),
                        style = AppTypography.whiteTextStyle
                    )
                }
            }
        }
    }
}
/**
 * Checks the QR bitmap, then has the view model render a fresh InviteCardContent into a bitmap and
 * saves that to the gallery. The success callback runs only after the gallery write reports
 * success. Render failures and write failures show different error toasts.
 */
private fun performSaveInviteCardToGallery(
    context: Context,
    viewModel: MineViewModel,
    avatarUrl: String,
    inviteCode: String,
    qrBitmap: Bitmap?,
    onSuccess: () -> Unit
) {
    // With no QR there is nothing to draw on the card, so the save stops with the same error toast
    // the callers use.
    if (qrBitmap == null) {
        ToastUtils.showToastError(context, R.string.save_failed_qr_not_ready)
        return
    }
    // The rendered composable captures the qrBitmap argument, not screen state, and uses the same
    // 16dp side padding as the page card. The file name uses the current millisecond time, so each
    // save gets its own name.
    viewModel.generateShareBitmapInBackground(
        context = context,
        onGenerated = { bitmap ->
            val ok = ImageUtils.saveBitmapToGallery(
                context = context,
                bitmap = bitmap,
                displayName = "Share_${System.currentTimeMillis()}",
                subPath = ""
            )
            if (ok) {
                // The callback runs before the toast; for the overlay this closes it while the
                // success toast shows.
                onSuccess()
                ToastUtils.showToast(context, R.string.qr_saved)
            } else {
                // Reached when the bitmap was rendered but writing it to the gallery failed.
                ToastUtils.showToastError(context, R.string.save_failed_gallery)
            }
        },
        onFailed = {
            ToastUtils.showToastError(context, R.string.save_failed_generate_image)
        },
        content = {
            InviteCardContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                avatarUrl = avatarUrl,
                inviteCode = inviteCode,
                bitmap = qrBitmap
            )
        }
    )
}
