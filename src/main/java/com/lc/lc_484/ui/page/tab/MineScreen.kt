/*
 * Builds the "mine" tab from a scaffold and a vertically scrolling column of sections. MineScreen
 * collects the user info, the unread count, the customer-service contact and two display switches.
 * It starts the view model's init once, then passes all of this to MineScreenContent. The content
 * stacks these sections in order: a header, a statistics row, an optional creator card, an
 * optional wallet card, an astrolabe entry and a menu list. One MutableState owned by MineScreen
 * ties the menu's contact entry to the contact dialog: the menu sets it to true and the dialog
 * clears it. Every entry leaves the screen through route navigation on the shared
 * NavHostController.
 */
package com.lc.lc_484.ui.page.tab

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CustomBadgeBox
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.UserHeaderSection
import com.lc.lc_484.ui.component.collectHidePayment
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.component.rememberAppStateRepository
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.brown_BFAA91
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.utils.CustomerServiceContactType
import com.lc.lc_484.utils.CustomerServiceUtils
import com.lc.lc_484.utils.IntentUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NoticeViewModel
import com.lc.lc_484.viewmodel.WalletViewModel

private val VipPink = Color(0xFFE91E63)

/**
 * The caller must pass noticeViewModel because it has no default, while MineViewModel falls back
 * to a Hilt-provided instance.
 */
@Composable
fun MineScreen(modifier: Modifier = Modifier, viewModel: MineViewModel = hiltViewModel(), noticeViewModel: NoticeViewModel) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    // The State object itself is passed down to MineScreenContent. Reading its value on the next
    // line also makes MineScreen recompose on every user-info emission. Collection pauses while
    // the lifecycle is below STARTED.
    val userInfoState = viewModel.userInfo.collectAsStateWithLifecycle()
    val userInfo = userInfoState.value
    // A missing user or a missing flag counts as not a creator. That hides the publish card and
    // the my-novel and draft menu entries until the info arrives.
    val isSafeCreator = userInfo?.isSafeCreator ?: false
    // Plain remember keeps the flag across recompositions only. After a configuration change the
    // dialog starts closed again.
    val showRewardDialog = remember { mutableStateOf(false) }
    val unreadCount = noticeViewModel.unreadCount.collectAsStateWithLifecycle()
    val scrollState = rememberScrollState()
    val appStateRepository = rememberAppStateRepository()
    val customerServiceContact = appStateRepository.customerServiceContact.collectAsStateWithLifecycle()
    // These switches are read once here. CommonFunctionsSection collects the novel switch again on
    // its own.
    val shouldShowNovel = collectShouldShowNovel()
    val hidePayment = collectHidePayment()

    // The Unit key makes onInit run once each time MineScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onInit()
    }

    // The empty title and the empty navigationIcon lambda leave the top bar with only the two
    // action buttons.
    AppScaffold(
        title = "",
        actions = {
            // Unread-message badge over the message list button
            CustomBadgeBox(
                count = unreadCount.value,
                size = 14.dp,
                offsetX = (-6).dp,
                offsetY = 6.dp
            ) {
                // No navigation options are given, so each tap pushes another MessageList entry
                // onto the back stack.
                IconButton(onClick = { navController.navigate(Screen.MessageList.route) }) {
                    Icon(imageVector = Icons.Outlined.Notifications, contentDescription = null)
                }
            }
            IconButton(onClick = { navController.navigate(Screen.Setting.route) }) {
                Icon(imageVector = Icons.Outlined.Settings, contentDescription = null)
            }
        },
        navigationIcon = {}
    ) { paddingValues ->
        MineScreenContent(
            modifier = modifier,
            scrollState = scrollState,
            navController = navController,
            shouldShowNovel = shouldShowNovel,
            isSafeCreator = isSafeCreator,
            hidePayment = hidePayment,
            model = viewModel,
            userInfo = userInfoState,
            showRewardDialog = showRewardDialog,
            context = context,
            customerServiceContact = customerServiceContact,
            paddingValues = paddingValues
        )
    }
}

/**
 * 等级配置数据类
 *
 */
data class LvConfig(
    val activeIcon: String,
    val limit: Int,
)

/**
 *创作者成长 收入 契约 审核相关的接口字段
 */
data class MineData(
    val growthIconUrl: String,          // 成长图标
    val totalIncome: String,            // 总收入
    val todayIncome: String,            // 今日收入
    val auditStatus: String?,           // 审核状态
    val contractStatus: Boolean,        // 契约状态
    val levelCurrId: String?,           // 当前等级 ID
    val lvConfig: List<LvConfig>?       // 等级配置集合
)

/**
 * The user info and the contact arrive as State objects, so their values are read inside this
 * function and in the dialog lambda.
 */
@Composable
private fun MineScreenContent(
    modifier: Modifier,
    scrollState: ScrollState,
    navController: NavHostController,
    shouldShowNovel: Boolean,
    isSafeCreator: Boolean,
    hidePayment: Boolean,
    model: MineViewModel,
    userInfo: State<UserInfo?>,
    showRewardDialog: MutableState<Boolean>,
    context: Context,
    customerServiceContact: State<String?>,
    // AppScaffold already insets the content by these paddings.
    paddingValues: PaddingValues
) {
    /**
     * fillMaxSize sits inside the scroll modifier, where the height is unbounded, so in practice
     * it only fills the width. The 4dp top padding is also inside the scroll and moves with the
     * content.
     */
    Column(
        modifier = modifier
            .verticalScroll(scrollState)
            .fillMaxSize()
            .padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The user's own header: a tap opens the profile editor.
        UserHeaderSection(
            info = userInfo.value,
            showFullScreen = true,
            navController = navController,
            modifier = Modifier.fillMaxWidth(),
        )
        // The number passed to createRoute picks the starting tab: collection opens tab 2 and
        // readHistory opens tab 1 of the same page. Any other type string matches no branch and
        // does nothing. The collection entry follows the novel switch.
        StatisticsSection(
            info = userInfo.value,
            showCollection = shouldShowNovel,
            onClick = { type ->
                when (type) {
                    "follow" -> navController.navigate(Screen.FollowAndFansList.createRoute(0))
                    "likes" -> navController.navigate(Screen.MyLikes.route)
                    "collection" -> navController.navigate(Screen.BookshelfAndHistory.createRoute(2))
                    "readHistory" -> navController.navigate(Screen.BookshelfAndHistory.createRoute(1))
                }
            })
        Spacer(Modifier.height(8.dp))

        // The publish entry is shown to creators only.
        if (isSafeCreator) {
            // Tapping the card opens the creator's novel list. Its red button opens novel creation
            // instead.
            CreatorPublishItem(navController)
            Spacer(Modifier.height(8.dp))
        }
        // The asset card is skipped while payment is hidden. With the card shown, its spacer
        // plus the one below give a 16dp gap; without it, the gap is 8dp.
        if (!hidePayment) {
            // With no argument, the card gets its own Hilt WalletViewModel and loads its wallet
            // data itself.
            MineAssetCard(
            )
            Spacer(Modifier.height(8.dp))
        }
        Spacer(Modifier.height(8.dp))
        // The astrolabe entry is always shown, whatever the creator and payment switches are.
        AstrolabeSection(navController = navController)
        Spacer(Modifier.height(8.dp))
        // Creators also get the my-novel and draft entries.
        CommonFunctionsSection(
            navController = navController,
            includeNovel = isSafeCreator,
            viewModel = model,
            userInfo = userInfo.value,
            onContactService = {
                showRewardDialog.value = true
            },
        )
        Spacer(Modifier.height(12.dp))
    }
    /**
     * The dialog sits outside the Column, so it is not moved by the scroll. Its visibility follows
     * showRewardDialog alone: the contact-service entry sets it to true, and dismissing sets it
     * back to false.
     */
    SimpleCenterDialog(
        visible = showRewardDialog.value,
        onDismiss = { showRewardDialog.value = false },
        config = DialogConfig(
            cornerRadius = 32.dp,
        ),
        content = {
            ContactServiceDialogContent(
                context,
                customerServiceContact.value.orEmpty(),
                onClose = { showRewardDialog.value = false }
            )
        },
    )
}

/**
 * Layers three children in a 94dp box. The background image is 68dp tall at the bottom, so the
 * 81dp illustration at the top start rises 26dp above it. The text and button row is pinned over
 * the background.
 */
@Composable
private fun CreatorPublishItem(navController: NavHostController) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(94.dp)
            .onClickNoRipple {
                // This tap target covers the whole 94dp box, including the part of the
                // illustration above the card.
                navController.navigate(Screen.CreatorMyNovel.route)
            }
    ) {
        Image(
            painter = painterResource(id = R.drawable.bg_mine_creator),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(68.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillBounds
        )
        // mirrored horizontally
        Image(
            painter = painterResource(id = R.drawable.img_mine_creator),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 6.dp)
                .width(67.dp)
                .height(81.dp)
                .graphicsLayer { scaleX = -1f }
        )

        // The 81dp start padding clears the illustration, which spans 6 + 67 = 73dp, leaving an
        // 8dp gap before the text.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(68.dp)
                .padding(start = 81.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weight takes all width left after the button, which pushes the button to the end
            // of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.mine_creator_center),
                    style = AppTypography.brownTextStyle.copy(
                        fontFamily = AppTypography.otherFontFamily
                    )
                )
                Text(
                    text = stringResource(R.string.mine_creator_desc),
                    style = TextStyle(
                        color = brown_BFAA91,
                        fontSize = 12.sp
                    )
                )
            }
            // The button has its own click handler and route, separate from the box's tap, which
            // opens CreatorMyNovel.
            ElevatedButton(
                onClick = {
                    navController.navigate(Screen.CreatorCreateNovel.createRoute(""))
                },
                modifier = Modifier.height(32.dp),
                colors = ButtonDefaults.elevatedButtonColors(
                    containerColor = red_E93A36,
                    contentColor = white,
                    disabledContainerColor = white,
                    disabledContentColor = white
                ),
                contentPadding = PaddingValues(horizontal = 10.dp)
            ) {
                Text(
                    text = stringResource(R.string.mine_creator_publish),
                    style = AppTypography.whiteTextStyle.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}

/**
 * Receives the contact already turned into a non-null string: MineScreenContent maps a null
 * contact to an empty one with orEmpty, and this function then treats it as blank.
 */
@Composable
private fun ContactServiceDialogContent(
    context: Context,
    contact: String,
    onClose: () -> Unit,
) {
    // Keyed on the contact, so the type is worked out again only when the contact string changes,
    // not on every recomposition.
    val contactType = remember(contact) { CustomerServiceUtils.getContactType(contact) }
    // Unknown uses the email prompt. For example, a contact that the helper cannot classify is
    // shown and handled exactly like an email address.
    val promptRes = when (contactType) {
        CustomerServiceContactType.Email -> R.string.mine_contact_email_prompt
        CustomerServiceContactType.Phone -> R.string.mine_contact_phone_prompt
        CustomerServiceContactType.Unknown -> R.string.mine_contact_email_prompt
    }
    val confirmTextRes = when (contactType) {
        CustomerServiceContactType.Email -> R.string.mine_contact_email_action
        CustomerServiceContactType.Phone -> R.string.mine_contact_phone_action
        CustomerServiceContactType.Unknown -> R.string.mine_contact_email_action
    }
    // A blank contact keeps the dialog open and only shows a toast
    val confirmAction: () -> Unit = {
        when {
            contact.isBlank() -> ToastUtils.showToast(context, R.string.mine_customer_service_contact_empty)
            else -> {
                // The dialog is closed before the intent is launched, so it is already gone when
                // the user returns from the mail or dialer app.
                onClose()
                when (contactType) {
                    CustomerServiceContactType.Email -> IntentUtils.sendEmail(context, contact)
                    CustomerServiceContactType.Phone -> IntentUtils.dialPhoneNumber(context, contact)
                    // Unknown falls back to sendEmail, which matches the email wording chosen
                    // above for the same case.
                    CustomerServiceContactType.Unknown -> IntentUtils.sendEmail(context, contact)
                }
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.mine_contact_service),
            style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        )
        Spacer(modifier = Modifier.height(26.dp))
        Text(
            text = stringResource(promptRes),
            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp, fontWeight = FontWeight.Normal)
        )
        Spacer(modifier = Modifier.height(10.dp))
        // A blank contact shows the same string that the confirm button's toast uses, so the
        // message on screen and the toast agree.
        Text(
            text = contact.ifBlank { stringResource(R.string.mine_customer_service_contact_empty) },
            style = AppTypography.black3TextStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(43.dp))
        // Cancel closes the dialog directly. Confirm goes through confirmAction, which may keep
        // the dialog open.
        DialogButtonGroup(
            cancelText = stringResource(R.string.action_cancel),
            confirmText = stringResource(confirmTextRes),
            onCancel = onClose,
            onConfirm = confirmAction,
        )
    }
}

/**
 * Unlike the private sections, this one is public and takes its NavHostController as a parameter.
 */
@Composable
fun AstrolabeSection(
    modifier: Modifier = Modifier,
    navController: NavHostController,
) {
    Row(
        modifier =
            with(ClickableModifiers) {
                // The click modifier comes before the horizontal padding, so the whole 80dp
                // rounded row, padding included, is the tap area.
                Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .roundedBackground()
                    .onClickNoRipple {
                        navController.navigate(Screen.AstrolabeScreen.route)
                    }.padding(horizontal = 16.dp)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and subtitle are stacked in a full-height column that is centered vertically
            // inside the 80dp row.
            Text(
                text = stringResource(R.string.mine_astrolabe_title),
                style =
                    AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    ),
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.mine_astrolabe_subtitle),
                style = AppTypography.gray9TextStyle,
            )
        }
        Image(
            painter = painterResource(R.mipmap.ic_astrolabe),
            contentDescription = "",
            modifier = Modifier.size(48.dp),
        )
    }
}

/**
 * Lays out three or four counters with even spacing. The collection counter exists only when
 * showCollection is true. Each counter reports a fixed type string to onClick, and
 * MineScreenContent matches that string exactly.
 */
@Composable
private fun StatisticsSection(
    info: UserInfo?,
    showCollection: Boolean,
    onClick: (String) -> Unit,
) {
    // With no user info, the function emits nothing, so the row and its 32dp of vertical padding
    // are absent until the info loads.
    info ?: return
    val browseHistoryCount = info.safeHistoryCount
    val likesCount = info.safeLikeCount
    val favoritesCount = info.safeCollectCount
    val myFollowCount = info.safeFollowCount

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // The order on screen is history, likes, follow and then collection. This differs from the
        // order in which the counts are read above.
        StatisticsItem(
            count = browseHistoryCount,
            title = stringResource(R.string.mine_browse_history),
            onClick = {
                onClick("readHistory")
            },
        )

        StatisticsItem(
            count = likesCount,
            title = stringResource(R.string.mine_my_likes),
            onClick = {
                onClick("likes")
            },
        )
        StatisticsItem(
            count = myFollowCount,
            title = stringResource(R.string.mine_my_follow),
            onClick = {
                onClick("follow")
            },
        )
        // When the switch is off, SpaceEvenly spreads the remaining three items across the full
        // width.
        if (showCollection) {
            StatisticsItem(
                count = favoritesCount,
                title = stringResource(R.string.mine_my_collection),
                onClick = {
                    onClick("collection")
                },
            )
        }
    }
}

/**
 * Reads its nav controller from localNavController rather than taking one as a parameter. It loads
 * the wallet once each time it enters composition. A null walletInfo shows 0 coins and 0.00
 * balance.
 */
@Composable
private fun MineAssetCard(model: WalletViewModel = hiltViewModel()) {
    val navController = localNavController.current
    val walletInfo by model.walletInfo.collectAsStateWithLifecycle()
    // The string is resolved here because the semantics lambda below is not composable and cannot
    // call stringResource.
    val rechargeDesc = stringResource(R.string.action_recharge)
    // One style shared by the title and both labels. Turning off font padding keeps the small
    // labels tight against their icons.
    val noFontPadding = TextStyle(
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )

    LaunchedEffect(Unit) { model.getWalletInfo() }

    // Any tap on the card opens the wallet, except in the recharge area, which has its own target.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(113.5.dp)
            .onClickNoRipple { navController.navigate(Screen.MyWallet.route) }
    ) {
        Image(
            painter = painterResource(R.drawable.bg_mine_assets),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // The title is drawn with fixed offsets over the background image rather than laid out in
        // a row with the amounts.
        Text(
            text = stringResource(R.string.mine_my_assets),
            modifier = Modifier.padding(start = 15.dp, top = 13.dp),
            color = white,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = noFontPadding
        )

        // Invisible tap area over the recharge button drawn in the background image
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(110.dp, 38.dp)
                .semantics { contentDescription = rechargeDesc }
                .onClickNoRipple { navController.navigate(Screen.Recharge.route) }
        )

        // The outer padding places a 67dp row 8.5dp above the bottom edge. The inner 5dp top
        // padding leaves 62dp for the amounts.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 15.dp, end = 15.dp, bottom = 8.5.dp)
                .fillMaxWidth()
                .height(67.dp)
                .padding(top = 5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The coin balance is printed as a plain integer string, for example 1200 shows as
            // "1200".
            MineAssetAmountColumn(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_welfare_coin,
                label = stringResource(R.string.mine_my_flower_coins),
                value = (walletInfo?.safeCoinBalance ?: 0).toString(),
                emphasized = false,
                labelStyle = noFontPadding
            )

            // The divider starts 8dp down and is 24dp tall, so it lines up with the icon and label
            // row rather than the full column.
            VerticalDivider(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .height(24.dp),
                thickness = 1.dp,
                color = white.copy(alpha = 0.5f)
            )

            // The format uses the device's default locale and always shows two decimals, for
            // example 12.5 becomes "12.50" and a null wallet gives "0.00".
            MineAssetAmountColumn(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_mine_asset_balance,
                label = stringResource(R.string.mine_my_balance),
                value = "%.2f".format(walletInfo?.safeCashBalance ?: 0.0),
                emphasized = true,
                labelStyle = noFontPadding
            )
        }
    }
}

/**
 * emphasized picks 10/20sp SemiBold against 11/23sp Bold. So the emphasized balance column
 * actually uses the smaller sizes. The explicit color, size and line height given to Text take
 * precedence over the same fields in labelStyle.
 */
@Composable
private fun MineAssetAmountColumn(
    modifier: Modifier,
    iconRes: Int,
    label: String,
    value: String,
    emphasized: Boolean = false,
    labelStyle: TextStyle
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Center) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.FillBounds
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = label,
                color = white,
                fontSize = if (emphasized) 10.sp else 11.sp,
                lineHeight = if (emphasized) 10.sp else 11.sp,
                style = labelStyle
            )
        }

        Spacer(modifier = Modifier.height(1.dp))
        // Line height equals the font size. With both ends trimmed and font padding off, the
        // number's box hugs its glyphs, which keeps it within the 62dp row.
        Text(
            text = value,
            color = white,
            fontSize = if (emphasized) 20.sp else 23.sp,
            fontWeight = if (emphasized) FontWeight.SemiBold else FontWeight.Bold,
            style = TextStyle(
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.Both
                )
            ),
            lineHeight = if (emphasized) 20.sp else 23.sp
        )
    }
}

/**
 * Uses the standard clickable with a ripple, unlike the other entries on this screen. The 4dp
 * padding is applied after clickable, so it is part of the tap area.
 */
@Composable
private fun StatisticsItem(count: Int, title: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .clickable {
                onClick.invoke()
            }
            .padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = count.toString(),
            modifier = Modifier.padding(bottom = 4.dp),
            color = black_3,
            fontSize = 20.sp,
            fontWeight = FontWeight.W700
        )
        // Titles are cut to one line with an ellipsis, so a long translation cannot make one
        // counter taller than the others.
        Text(
            text = title,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTypography.gray9TextStyle.copy(fontSize = 11.sp)
        )
    }
}

/**
 * Builds the menu again on every recomposition. Six entries are always present. The bookshelf
 * entry depends on the novel switch, the invite entry on an empty inviter, and my novel plus
 * drafts on both creator status and the switch. For example, a creator with the switch on and no
 * inviter sees 10 rows.
 */
@Composable
private fun CommonFunctionsSection(
    navController: NavHostController,
    includeNovel: Boolean,
    viewModel: MineViewModel,
    userInfo: UserInfo?,
    onContactService: () -> Unit
) {
    val context = LocalContext.current
    // Collected here again instead of being passed in, so both the bookshelf entry and the creator
    // entries follow this local value.
    val shouldShowNovel = collectShouldShowNovel()

    // buildList is inline, which is what allows stringResource to be called inside its lambda
    // while the list is built.
    val items = buildList {
        // 书架
        if (shouldShowNovel) {
            add(
                FunctionMenuItem(stringResource(R.string.mine_my_bookshelf), R.drawable.ic_mine_func_bookshelf) {
                    navController.navigate(Screen.BookshelfAndHistory.createRoute(0))
                }
            )
        }
        // 我的下载
        add(
            FunctionMenuItem(stringResource(R.string.mine_my_download), R.drawable.ic_mine_func_download) {
                navController.navigate(Screen.MyDownload.route)
            }
        )

        // 实名认证
        add(
            FunctionMenuItem(stringResource(R.string.mine_real_name_auth), R.drawable.ic_mine_func_real_name) {
                // The user data is fetched again first: the real-name page reads the verification
                // state once, so navigation waits for the callback passed to getUserData.
                viewModel.getUserData { navController.navigate(Screen.RealName.route) }
            }
        )

        // 填写邀请码（safeInviter为空时显示）
        if (userInfo?.safeInviter.isNullOrEmpty()) {
            add(
                FunctionMenuItem(stringResource(R.string.mine_fill_invite_code), R.drawable.ic_mine_func_invite) {
                    navController.navigate(Screen.InviteCode.route)
                }
            )
        }

        // 联系客服
        add(
            FunctionMenuItem(stringResource(R.string.mine_contact_service), R.drawable.ic_mine_func_call) {
                onContactService()
            }
        )

        // 意见反馈
        add(
            FunctionMenuItem(stringResource(R.string.mine_feedback), R.drawable.ic_mine_func_feedback) {
                navController.navigate(Screen.Feedback.route)
            }
        )

        // 福利中心
        add(
            FunctionMenuItem(stringResource(R.string.mine_daily_welfare), R.drawable.ic_mine_func_welfare) {
                navController.navigate(Screen.WelfareCenter.route)
            }
        )

         // 推荐有赏
        add(
            FunctionMenuItem(stringResource(R.string.mine_recommend_reward), R.drawable.ic_mine_func_recommend) {
                navController.navigate(Screen.RecommendReward.route)
            }
        )

        // 我的小说（includeNovel && shouldShowNovel 时包含）及我的草稿
        if (includeNovel && shouldShowNovel) {
            // 我的小说
            add(
                FunctionMenuItem(stringResource(R.string.mine_my_novel), R.drawable.ic_mine_func_novel) {
                    navController.navigate(Screen.CreatorMyNovel.route)
                }
            )
            // 我的草稿
            add(
                FunctionMenuItem(stringResource(R.string.mine_my_draft), R.drawable.ic_mine_func_draft) {
                    navController.navigate(Screen.MyDraftBox.route)
                }
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The rows are plain forEach output without keys, so a conditional entry appearing or
        // disappearing shifts every row after it.
        items.forEach { item ->

            Row(
                modifier = with(ClickableModifiers) {
                    // The tap modifier is built before the vertical padding, so the padding is
                    // part of each full-width tap area.
                    Modifier
                        .fillMaxWidth()
                        .onClickNoRipple {
                            item.onClick()
                        }
                }
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon carries the item text as its description, while the trailing arrow has
                // none.
                Image(
                    painter = painterResource(id = item.iconRes),
                    contentDescription = item.text,
                    modifier = Modifier
                        .size(24.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = item.text,
                    style = TextStyle(color = black_3, fontSize = 14.sp),
                    modifier = Modifier.weight(1f)
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_mine_func_arrow),
                    contentDescription = null,
                    tint = gray_9,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
