/*
 * Keeps ready-made composable lambdas for the profile-switching screen: a full-screen cropped
 * background, a 60 dp spacer for a lazy list, and three 20 dp icons for edit, refresh and delete.
 * Each lambda sits in a property whose setter is private, so callers read one shared object and
 * cannot replace it. Screens pass these lambdas where a content slot is expected.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_9

@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$SwitchProfileScreenKt` {

    /**
     * This uses the same image and scaling as the edit screen's background lambda. Crop scales the
     * image to cover the whole area and trims what overflows.
     */
    internal var astrolabeBackground: @Composable (() -> Unit) = @Composable {
        Image(
            painter = painterResource(R.mipmap.bg_astrolabe),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
        private set

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as a lazy list item's
     * content, where it adds 60 dp of vertical space.
     */
    internal var spacer60Item: @Composable (LazyItemScope.() -> Unit) = @Composable {
        Spacer(Modifier.height(60.dp))
    }
        private set

    internal var editIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = stringResource(R.string.desc_edit),
            modifier = Modifier.size(20.dp),
            tint = gray_6
        )
    }
        private set

    internal var refreshIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(R.mipmap.ic_refresh),
            contentDescription = stringResource(R.string.desc_refresh),
            modifier = Modifier.size(20.dp),
            tint = gray_6
        )
    }
        private set

    /**
     * The edit and refresh icons are tinted gray_6, but this delete icon is tinted gray_9.
     */
    internal var deleteIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(R.mipmap.ic_delete_1),
            contentDescription = stringResource(R.string.desc_delete_icon),
            modifier = Modifier.size(20.dp),
            tint = gray_9
        )
    }
        private set
}
