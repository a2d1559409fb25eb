/*
 * Shows a scaffold with a back button that lists UserInfo entries from MineViewModel in a refresh
 * and load-more column, one 60dp row per entry drawn by UserHeaderSection. The view model owns the
 * list flow and the loading and no-more flags. The screen only reads these and forwards refresh
 * and load-more requests back to the view model.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.UserHeaderSection
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun MyInvitedListScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel()
) {
    val controller = localNavController.current
    // Collection pauses while the lifecycle is below STARTED, and reading value during composition
    // recomposes the column whenever a new list is emitted.
    val listState = model.invitedList.collectAsStateWithLifecycle()
    // Keyed on Unit, so getMyTeam runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getMyTeam()
    }
    AppScaffold(title = stringResource(R.string.invite_record), showBack = true) {
        ZRefreshLoadMoreColumn(
            modifier = Modifier.fillMaxSize(),
            loading = model.invitedDataLoading,
            noMore = model.invitedNoMore,
            list = listState.value,
            onRefresh = { model.refreshInvitedList() },
            onLoadMore = { model.loadInvitedMore() }
        ) { index, userInfo: UserInfo ->
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(60.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // Every row reuses the navigation controller read once at the top of the screen.
                UserHeaderSection(userInfo, false, controller)
            }
        }
    }
}
