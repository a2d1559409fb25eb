package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.brown_BFAA91
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white

@Composable
private fun CreatorPublishItem(navController: NavHostController) {
    // The Box is 94dp tall but the background fills only its bottom 68dp. That leaves 26dp above
    // it for the 81dp figure to rise past the card's top edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(94.dp)
            .onClickNoRipple {
                // Any tap outside the publish button opens the novel list. The button consumes its
                // own taps and opens the create screen instead.
                navController.navigate(Screen.CreatorMyNovel.route)
            }
    ) {
        // This is drawn first so the figure and the row paint on top of it.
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

        // The row sits in the same 68dp band as the background. Its start padding of 81dp is the
        // 6dp figure inset plus the 67dp figure width plus an 8dp gap, so the text never runs
        // under the figure.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(68.dp)
                .padding(start = 81.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weight gives the text column all remaining width, which pushes the button to the
            // row's end.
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
