package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CustomBadgeBox
import com.lc.lc_484.ui.component.collectHidePayment
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.component.rememberAppStateRepository
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NoticeViewModel

private val VipPink = Color(0xFFE91E63)

@Composable
fun MineScreen(modifier: Modifier = Modifier, viewModel: MineViewModel = hiltViewModel(), noticeViewModel: NoticeViewModel) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val userInfoState = viewModel.userInfo.collectAsStateWithLifecycle()
    // Reading the value here makes this screen recompose on every user info change. The state
    // object itself is what gets passed down.
    val userInfo = userInfoState.value
    // While user info is null, the user is treated as not a safe creator.
    val isSafeCreator = userInfo?.isSafeCreator ?: false
    // The dialog flag survives recomposition but not a configuration change, because it uses
    // remember rather than rememberSaveable.
    val showRewardDialog = remember { mutableStateOf(false) }
    val unreadCount = noticeViewModel.unreadCount.collectAsStateWithLifecycle()
    val scrollState = rememberScrollState()
    val appStateRepository = rememberAppStateRepository()
    val customerServiceContact = appStateRepository.customerServiceContact.collectAsStateWithLifecycle()
    val shouldShowNovel = collectShouldShowNovel()
    val hidePayment = collectHidePayment()

    // Keyed on Unit, so onInit runs once each time this screen enters composition, not on
    // recomposition. Leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) {
        viewModel.onInit()
    }

    // The empty title and empty navigationIcon leave the top bar with only the action buttons.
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
