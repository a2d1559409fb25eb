/*
 * Holds composable lambdas for the switch profile screen: a cropped full-screen background, three
 * 20dp icons tinted gray, and a spacer for a lazy list. Each is a val, so every read yields the
 * same lambda instance. None takes parameters or reads state, so each can be passed directly
 * wherever matching content is expected.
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

/**
 * 切换档案页复用的 Composable 单例：背景图、刷新/编辑/删除图标及列表底部留白
 */
object ComposableSingletonsSwitchProfileScreen {
    /**
     * Same image and cropping as the edit screen's background, declared separately here.
     */
    internal val backgroundImage: @Composable () -> Unit =
        @Composable {
            Image(
                painter = painterResource(R.mipmap.bg_astrolabe),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

    internal val refreshIcon: @Composable () -> Unit =
        @Composable {
            // Drawn from a mipmap drawable with a string resource as its accessibility
            // description; the background has no description.
            Icon(
                painter = painterResource(R.mipmap.ic_refresh),
                contentDescription = stringResource(R.string.desc_refresh),
                modifier = Modifier.size(20.dp),
                tint = gray_6
            )
        }

    /**
     * The LazyItemScope receiver makes this match the content type of a lazy list item rather than
     * a plain composable slot.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // Adds 60dp of empty height wherever it is placed in the list.
            Spacer(Modifier.height(60.dp))
        }

    internal val editIcon: @Composable () -> Unit =
        @Composable {
            // Uses the Material vector icon instead of a mipmap resource, but has the same size
            // and tint as the refresh icon.
            Icon(
                Icons.Default.Edit,
                contentDescription = stringResource(R.string.desc_edit),
                modifier = Modifier.size(20.dp),
                tint = gray_6
            )
        }

    internal val deleteIcon: @Composable () -> Unit =
        @Composable {
            // Tinted gray_9 rather than gray_6, so it is the only icon here with a different tint.
            Icon(
                painter = painterResource(R.mipmap.ic_delete_1),
                contentDescription = stringResource(R.string.desc_delete_icon),
                modifier = Modifier.size(20.dp),
                tint = gray_9
            )
        }
}
