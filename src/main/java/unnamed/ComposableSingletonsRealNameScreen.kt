package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

/** 背景图 */
internal val realNameBackground: @Composable () -> Unit  = {
    Image(
        painter = painterResource(R.mipmap.bg_realname),
        contentDescription = stringResource(R.string.desc_bg_image),
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
