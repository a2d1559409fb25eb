/*
 * Lets the user pick a global font scale from three fixed steps, applying each pick immediately
 * and storing it only on save. ModifyFontSizeScreen reads the stored scale from SPUtil under
 * "global_scale" and keeps a working copy in Compose state. It passes that copy to
 * FontScaleTabBar, whose tabs report the chosen value back, and each choice goes straight to
 * ScaleManager.updateScale. Saving writes the working value to SPUtil and pops the back stack,
 * while either back path goes through onResetScale, which reapplies the stored value before
 * popping. ModifyFontSizeCard and TestAuthorInfo render fixed preview content.
 */
package com.lc.lc_484.ui.page

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_c
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.ScaleManager
import com.lc.lc_484.viewmodel.MineViewModel

import timber.log.Timber

@Composable
fun ModifyFontSizeScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel(),
) {
    // The elvis covers a null result from get, so the screen always starts from a concrete scale,
    // 1.0f when nothing usable is stored.
    val lastScale = SPUtil.getInstance().get("global_scale", 1.0f) ?: 1.0f
    // remember keeps the tapped scale across recompositions, and it starts at the stored value so
    // the matching tab is highlighted on entry.
    val scale = remember {
        mutableFloatStateOf(lastScale)
    }
    val navController = LocalNavController.current
    // Leaving without saving restores the previously saved scale
    BackHandler {
        // System back would otherwise pop the screen with an unsaved scale still applied through
        // ScaleManager.
        onResetScale(lastScale, navController)
    }
    AppScaffold(
        title = stringResource(R.string.modify_font_size_title),
        showBack = true,
        onBack = {
            onResetScale(lastScale, navController)
        }
    ) {
        Column() {
            // Two cards in two fixed columns, 11dp apart.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                horizontalArrangement = Arrangement.spacedBy(11.dp)
            ) {
                items(2) {
                    // Both branches build the same card, so the item index changes nothing
                    // visible.
                    if (it == 0) {
                        ModifyFontSizeCard()
                    } else {
                        ModifyFontSizeCard()
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // State is updated first and then applied globally, so the preview cards redraw at the
            // new scale before anything is saved.
            FontScaleTabBar(modifier = Modifier.fillMaxWidth(), scale = scale.floatValue) {
                scale.floatValue = it
                ScaleManager.updateScale(scale.floatValue)
            }
            // The weighted spacer takes the leftover height and pushes the save button to the
            // bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                stringResource(R.string.action_save)
            ) {
                // 保存全局微调比例
                SPUtil.getInstance().put("global_scale", scale.floatValue)
                // Saving and then popping needs no ScaleManager call, because the saved value is
                // the one already applied.
                navController.popBackStack()
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Undoes live previews: entering at 1.0f, tapping the 1.1f tab and then going back calls
 * updateScale(1.0f) and then pops.
 */
private fun onResetScale(
    lastScale: Float,
    navController: NavHostController
) {
    Timber.d("onResetScale lastScale = $lastScale")
    ScaleManager.updateScale(lastScale)
    navController.popBackStack()
}

@Composable
fun ModifyFontSizeCard() {
    // Fixed 313dp card, with a 208dp image on top and a padded text column in the remaining 105dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(313.dp)
            .roundedBackground(Color.White)
    ) {
        Image(
            painter = painterResource(R.mipmap.img_modify_font),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(208.dp),
            contentScale = ContentScale.FillBounds
        )
        // The negative spacing pulls the text rows slightly closer than their natural line boxes.
        Column(
            modifier = Modifier
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(-4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.modify_font_preview_title),
                color = black_3,
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
            )

            // lineHeight equals fontSize, which keeps the two ellipsized lines compact.
            Text(
                stringResource(R.string.modify_font_preview_content),
                color = gray_6,
                fontSize = 11.sp,
                lineHeight = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // The weighted spacer fills the rest of the card's height so the author row sits at
            // its bottom.
            Spacer(modifier = Modifier.weight(1f))
            TestAuthorInfo()
        }

    }
}

/**
 * A single row with a 14dp-high avatar, a 4dp gap and one ellipsized line of text, which reuses
 * the preview title string.
 */
@Composable
private fun TestAuthorInfo() {
    Row(
        modifier = Modifier.wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.mipmap.ic_avatar_gray),
            contentDescription = stringResource(R.string.desc_default_avatar),
            modifier = Modifier
                .height(14.dp) // 高度为 14dp
        )
        Spacer(modifier = Modifier.width(4.dp)) // 头像与文字间隔 4dp

        Text(
            stringResource(R.string.modify_font_preview_title),
            color = gray_c,
            fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Stateless bar: the caller owns the scale. A tab counts as selected only when scale exactly
 * equals its value, so a stored 1.05f highlights the middle tab, and a value that is not exactly
 * 1.0f, 1.05f or 1.1f highlights none.
 */
@Composable
fun FontScaleTabBar(
    modifier: Modifier = Modifier,
    scale: Float,
    onValueChange: (Float) -> Unit
) {
    // A 30dp corner radius is half the 60dp height, so the pill has fully round ends, and the 8dp
    // padding insets the tabs inside it.
    Box(
        modifier = modifier
            .height(60.dp) // 固定高度 60dp
            .background(
                color = Color(0xFFEBEBEB),
                shape = RoundedCornerShape(30.dp)
            )
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = Color.Transparent,
                    shape = RoundedCornerShape(22.dp),
                )
                .padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Equal weights split the row into three equal tab widths.
            FontScaleTabItem(
                modifier = Modifier.weight(1f), // 每个 Tab 均分宽度
                text = stringResource(R.string.font_size_standard),
                value = 1.0f,
                selected = scale == 1.0f,
                onValueChange = { onValueChange.invoke(it) }
            )
            FontScaleTabItem(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.font_size_large),
                value = 1.05f,
                selected = scale == 1.05f,
                onValueChange = { onValueChange(it) }
            )
            FontScaleTabItem(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.font_size_extra_large),
                value = 1.1f,
                selected = scale == 1.1f,
                onValueChange = { onValueChange(it) }
            )
        }
    }
}

@Composable
private fun FontScaleTabItem(
    modifier: Modifier = Modifier,
    text: String,
    value: Float,
    selected: Boolean,
    onValueChange: (Float) -> Unit
) {
    // A selected tab gets a red fill with white text, and the others stay transparent with black
    // text.
    val backgroundColor = if (selected) Color(0xFFE93A36) else Color.Transparent
    val textColor = if (selected) Color.White else Color.Black

    Box(
        modifier = with(ClickableModifiers) {
            modifier
                .fillMaxHeight()
                .padding(horizontal = 4.dp) // 增加内部间距
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(18.dp) // 选中状态圆角更小
                )
                .onClickNoRipple {
                    // Each tab reports its own fixed value rather than toggling, so tapping the
                    // already selected tab just sends the same value again.
                    onValueChange(value)
                }
        },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
        )
    }
}
