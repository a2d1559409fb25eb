/*
 * Draws the reader's top bar. It slides down from above while the reading menu is open and holds a
 * back button, plus download, bookshelf and donate actions when not in compact mode. ReaderTopBar
 * only handles visibility and colors from ReadPageConfig, then passes every view model to the
 * private TopBar. TopBar reads wallet, donate and download state as lifecycle-aware flows and
 * derives its icon choices from them. It also owns a local flag that opens a bottom dialog for
 * rewarding the author. RewardItem is that dialog's reward card; its confirm button calls back
 * into TopBar, which posts the donation through WalletViewModel and closes the dialog on success.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClick
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.WalletInfoCard
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Brown_BFAA91
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.utils.AppReviewMode
import com.lc.lc_484.utils.ThreadUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.MenuState
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import com.lc.lc_484.viewmodel.ReaderViewModel
import com.lc.lc_484.viewmodel.WalletViewModel

/**
 * Entry point for the reader screen. The bar is visible for every MenuState except HIDDEN, so any
 * open menu level shows it. compact drops all right-hand actions and leaves only the back button.
 */
@Composable
fun ReaderTopBar(
    menuState: MenuState, readPageConfig: ReadPageConfig, novelInfo: NovelInfo, viewModel: ReaderViewModel,
    navController: NavHostController, walletViewModel: WalletViewModel, downloadViewModel: DownloadViewModel,
    compact: Boolean = false,
) {
    val darkMode = readPageConfig.isDarkMode
    // The page background color is reused so the bar blends with the current reading theme; the
    // stored value is passed straight to Color.
    val backgroundColor = Color(readPageConfig.backgroundColor)

    Box(Modifier.fillMaxWidth()) {
        // Both lambdas return the negative full height, so the bar enters from just above the top
        // edge and exits back there rather than fading.
        AnimatedVisibility(
            menuState != MenuState.HIDDEN,
            Modifier.align(Alignment.TopCenter),
            enter = slideInVertically { -it },
            exit = slideOutVertically { -it },
        ) {
            // zIndex 1 draws the bar above siblings stacked in the same parent, and the asymmetric
            // padding leaves less inset on the back-button side.
            TopBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .zIndex(1f)
                    .align(Alignment.TopCenter)
                    .background(backgroundColor)
                    .padding(start = 6.dp, end = 16.dp),
                controller = navController, readerViewModel = viewModel,
                walletViewModel = walletViewModel, downloadViewModel = downloadViewModel,
                novelInfo = novelInfo,
                darkMode = darkMode,
                compact = compact,
            )
        }
    }
}

/**
 * Builds the bar row and the donate dialog. NovelDetailViewModel defaults to a Hilt-provided
 * instance and is used only for the bookshelf action. The dialog flag is held with remember, so it
 * survives recomposition but is lost when TopBar leaves composition, for example after the menu
 * hides.
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    controller: NavHostController,
    readerViewModel: ReaderViewModel,
    walletViewModel: WalletViewModel,
    downloadViewModel: DownloadViewModel,
    novelDetailViewModel: NovelDetailViewModel = hiltViewModel(),
    novelInfo: NovelInfo,
    darkMode: Boolean,
    compact: Boolean = false,
) {
    val walletInfo by walletViewModel.walletInfo.collectAsStateWithLifecycle()
    val donateConf by walletViewModel.donateConf.collectAsStateWithLifecycle()
    val myDownloadNovelList by downloadViewModel.myDownloadNovelList.collectAsStateWithLifecycle()
    var showDonateDialog by remember { mutableStateOf(false) }
    // Downloaded status is recomputed on each recomposition by matching ids against the collected
    // download list; an empty list gives false.
    val isDownloaded = myDownloadNovelList.any { it.id == novelInfo.id }
    // Icon tint follows dark mode: Gray_9 on dark pages, Black_3 otherwise.
    val tint = if (darkMode) Gray_9 else Black_3

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = { controller.popBackStack() }) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.desc_back),
                modifier = Modifier,
                tint = tint,
            )
        }
        // The weighted spacer takes all leftover width, which pushes every following icon to the
        // right end.
        Spacer(modifier = Modifier.weight(1f))

        if (!compact) {
            // A null onBookshelf counts as not on the shelf and selects the plain icon.
            val inBookshelf = novelInfo.onBookshelf ?: false
            // The download icon and its trailing spacer disappear once the novel appears in the
            // download list, so a finished download removes the action from the bar.
            if (!isDownloaded) {
                Icon(
                    painterResource(
                        if (isDownloaded) R.mipmap.ic_book_download_disabled else R.mipmap.ic_book_download
                    ),
                    stringResource(R.string.desc_book_download),
                    modifier = Modifier
                        .size(24.dp)
                        .onClickNoRipple(!isDownloaded) {
                            // The completion callback goes through ThreadUtils.runOnUiThread
                            // before showing the toast; the message string is read from the nav
                            // controller's context.
                            downloadViewModel.downloadNovel(novelInfo) {
                                ThreadUtils.runOnUiThread {
                                    ToastUtils.showToast(controller.context.getString(R.string.toast_download_success))
                                }
                            }
                        },
                    tint = tint,
                )
                Spacer(modifier= Modifier.width(24.dp))
            }
            Icon(
                painter = painterResource(
                    if (inBookshelf) R.mipmap.ic_add_bookshelf_focus else R.mipmap.ic_add_bookshelf
                ),
                contentDescription = stringResource(R.string.desc_add_to_bookshelf),
                modifier = Modifier
                    .size(24.dp)
                    .onClickNoRipple() {
                        // Every tap calls addBookshelf, whether or not the novel is already
                        // shelved; the icon only reflects onBookshelf as it was passed in.
                        novelDetailViewModel.addBookshelf(novelInfo)
                    },
                tint = tint,
            )

            Spacer(modifier= Modifier.width(24.dp))
            // AppReviewMode decides from the donate configuration whether the donate entry appears
            // at all.
            if (AppReviewMode.shouldShowDonateEntry(donateConf)) {
                Icon(
                    painter = painterResource(R.drawable.ic_reader_top_equal),
                    contentDescription = stringResource(R.string.dialog_earn_currency),
                    modifier = Modifier
                        .size(24.dp)
                        .onClickNoRipple() {
                            showDonateDialog = true
                        },
                    tint = tint,
                )
            }
        }
    }
    // The dialog sits outside the Row, so it is composed even in compact mode, but it opens only
    // through the donate icon. Both dismissal and the close icon reset the flag.
    SimpleBottomDialog(showDonateDialog, { showDonateDialog = false }) {
        // With purchase UI off, the dialog shrinks from 400dp to 200dp and the title switches to
        // the support-author text. The wallet card and reward item are also skipped, leaving only
        // the welfare-center link below.
        val showPurchaseUi = AppReviewMode.shouldShowPurchaseUi()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (showPurchaseUi) 400.dp else 200.dp)
                .background(Color(0xFFF9F7F7))
                .padding(horizontal = 16.dp),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(
                        if (showPurchaseUi) R.string.dialog_earn_currency else R.string.dialog_support_author
                    ),
                    modifier = Modifier.align(Alignment.Center),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W600,
                    )
                )
                // The close icon clears the same flag as dismissing the dialog. Because padding
                // follows clickable, the tap target keeps the full 22dp.
                Icon(
                    painter = painterResource(R.mipmap.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(22.dp)
                        .clickable { showDonateDialog = false }
                        .padding(4.dp)
                        .align(Alignment.CenterEnd),
                )
            }
            if (showPurchaseUi) {
                // The wallet card and its leading spacer are skipped while walletInfo is still
                // null.
                walletInfo?.let {
                    Spacer(modifier = Modifier.height(12.dp))
                    WalletInfoCard(it)
                }
                Spacer(modifier = Modifier.height(12.dp))
                // donateConf is passed as the amount displayed on the reward card.
                RewardItem(controller, donateConf) {
                    // The donation is posted with the novel's safeAuthorId and id. Its success
                    // callback shows a toast and then clears the flag, closing the dialog.
                    walletViewModel.postDonate(novelInfo.safeAuthorId, novelInfo.id) {
                        ToastUtils.showToast(controller.context.getString(R.string.toast_reward_success))
                        showDonateDialog = false
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
            } else {
                Spacer(modifier = Modifier.height(12.dp))
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .roundedBackground()
                    .onClick {
                        // Tapping the row opens the welfare center; the dialog flag is not cleared
                        // here.
                        controller.navigate(Screen.WelfareCenter.route)
                    }
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.action_go_to_welfare_center),
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                )
                Icon(
                    painter = painterResource(R.mipmap.ic_arrow_right_gray),
                    contentDescription = "",
                    modifier = Modifier.size(14.dp),
                )
            }
        }
    }
}

/**
 * Reward card inside the donate dialog. Tapping the card body opens the creator center, while the
 * confirm button runs onConfirm. amount is inserted into the reward_amount_format string, so the
 * card shows whatever number the caller supplies.
 */
@Composable
private fun RewardItem(
    controller: NavHostController, amount: Int,
    onConfirm: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .onClickNoRipple {
                // Navigation is attached before the rounded background and padding, so the whole
                // 80dp card, padding included, responds to taps.
                controller.navigate(Screen.CreatorCenter.route)
            }
            .roundedBackground(
                listOf(Color(0xFFFFF9DB), Color(0xFFFFEFDB))
            )
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The left column stacks the gift icon and amount above the description, centered
        // vertically within the card height.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 0.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(R.mipmap.ic_gift),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.reward_amount_format, amount),
                    style = AppTypography.brownTextStyle
                )
            }
            Text(
                text = stringResource(R.string.reward_desc),
                style = TextStyle(Brown_BFAA91, fontSize = 12.sp)
            )
        }
        // The confirm button carries its own onClick and sits inside the clickable row, so taps on
        // it run onConfirm while the rest of the card navigates.
        ConfirmButton(
            modifier = Modifier,
            text = stringResource(R.string.action_confirm),
            textStyle = AppTypography.whiteTextStyle.copy(fontSize = 14.sp),
            onClick = onConfirm
        )
    }
}
