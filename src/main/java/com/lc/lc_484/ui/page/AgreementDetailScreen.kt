/*
 * Shows one agreement, picked by type, inside a scaffold with a back button. AuthViewModel loads
 * the agreement and exposes it as observable state, and this screen renders its title and HTML
 * body. The body stays empty until the config arrives.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.AgreementConfig
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.RichTextWithImages
import com.lc.lc_484.viewmodel.AuthViewModel

@Composable
fun AgreementDetailScreen(
    modifier: Modifier = Modifier,
    type: String,
    authViewModel: AuthViewModel = hiltViewModel()
) {
    // The config is null until the view model has loaded it, and that null drives both fallbacks
    // below.
    val config by authViewModel.agreementConfig.collectAsStateWithLifecycle()

    // Loads the agreement once when the screen enters composition
    LaunchedEffect(Unit) {
        // Because the key is Unit, a later change of type during the same composition does not
        // trigger another load.
        authViewModel.getAgreementConfig(type)
    }

    AppScaffold(
        title = config?.safeAgreementName?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.unknown_agreement),
        showBack = true
    ) {
        config?.let {
            MessageItemView(
                config = it
            )
        }
    }
}

@Composable
private fun MessageItemView(
    config: AgreementConfig
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .roundedBackground()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Link and image taps only print the tapped URL or src to standard output.
        RichTextWithImages(
            html = config.safeAgreementContent,
            modifier = Modifier.fillMaxWidth(),
            onLinkClick = { url ->
                println("链接被点击: $url")
            },
            onImageClick = { src ->
                println("图片被点击: $src")
            }
        )
    }
}
