package com.lc.lc_484.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.lc.lc_484.ui.component.GlobalLoading
import com.lc.lc_484.ui.theme.gray_6

@Composable
fun AppScreen(
    onBackRequest: () -> Unit,
    navController: NavHostController,
) {
    val currentBackStack by navController.currentBackStackEntryAsState()
    var bottomSelectItem by remember { mutableStateOf(false) }


    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = Color(0xFFFFFFFF),
        contentColor = gray_6
    ) { innerPadding ->
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            NavHost(
                innerPadding,
                navController,
                onBackRequest
            )
        }
    }

    GlobalLoading()
}


// Scopes the view model to the parent navigation graph's entry when the destination has one.
@Composable
inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(
    navController: NavController
): T {
    val route = destination.parent?.route
    return if (route == null) {
        // With no parent route, the view model is scoped to the nearest owner instead, and is not
        // shared.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

        hiltViewModel(
            owner,
        )
    } else {
        // Keyed on this entry so the parent lookup runs once per entry, not on every
        // recomposition. getBackStackEntry throws if the route is not on the back stack.
        val parentEntry = remember(this) {
            navController.getBackStackEntry(route)
        }
        // Stored in the parent graph's entry, so every destination in that graph gets the same
        // instance, kept until the graph is popped.
        hiltViewModel(
            viewModelStoreOwner = parentEntry,
        )
    }
}
