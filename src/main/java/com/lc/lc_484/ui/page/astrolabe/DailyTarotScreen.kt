/*
 * Shows one daily tarot card, read from the view model's tarotData flow. DailyTarotScreen collects
 * that flow and picks between two states. While the list is null or empty, it shows a card back
 * and a button that calls model.getTarot(1). Once the flow holds a card, it shows the first
 * element with its orientation, explanation and any love, work and friend sections built by
 * InfoSection. Leaving the screen calls model.cleanTarot(), and the state shown on the next visit
 * depends on what that call does to the flow.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.astrolabe.TarotInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White_f7
import com.lc.lc_484.viewmodel.AstrolabeViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 每日塔罗牌页面
 */
@Composable
fun DailyTarotScreen(model: AstrolabeViewModel) {
    // The screen recomposes whenever tarotData emits, and the branch below that picks unrevealed
    // or revealed content is driven only by this value.
    val tarots by model.tarotData.collectAsState()
    val scrollState = rememberScrollState()

    // Formatted with the yyyy-MM-dd pattern and the device locale, and remembered, so the date
    // label stays fixed while the screen stays in composition, even if the day changes.
    val currentDate = remember {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        format.format(Date())
    }

    // Keyed on Unit, so the effect is set up once and its onDispose runs only when the screen
    // leaves composition, not on every recomposition.
    DisposableEffect(Unit) {
        onDispose {
            model.cleanTarot()
        }
    }

    AppScaffold(
        title = stringResource(R.string.tarot_title),
        showBack = true,
        titleStyle = androidx.compose.ui.text.TextStyle(color = White_f7, fontSize = 18.sp, fontWeight = FontWeight.Bold),
    ) {
        // Vertical scrolling lets a long explanation and the optional sections extend past the
        // screen height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 16.dp)
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .roundedBackground().padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                // Null and empty lists both count as not yet drawn. The else branch can use !! and
                // index 0 because this check guarantees at least one element, and only that first
                // card is shown even if the list holds more.
                if (tarots.isNullOrEmpty()) {
                    // The click only requests data; the view switches to RevealedContent only when
                    // tarotData later emits a non-empty list.
                    UnrevealedContent(currentDate) { model.getTarot(1) }
                } else {
                    RevealedContent(currentDate, tarots!![0])
                }
            }
        }
    }
}

/**
 * 未揭晓的内容
 */
@Composable
private fun UnrevealedContent(date: String, onClick: () -> Unit) {
    // The card back uses the same 147 by 260 dp size as the revealed card image, so swapping
    // states keeps the picture the same size.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = date,
            style = AppTypography.black3TextStyle.copy(
                fontSize = 12.sp, fontWeight = FontWeight.W600
            ),
            modifier = Modifier.padding(bottom = 16.dp)
        )

        Image(
            painter = painterResource(R.mipmap.img_tarot_back),
            contentDescription = stringResource(R.string.desc_tarot_back),
            modifier = Modifier.width(147.dp).height(260.dp).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillBounds
        )

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = stringResource(R.string.tarot_unrevealed_title),
            style = AppTypography.blackTextStyle.copy(
                fontSize = 18.sp, fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The button label uses the same string resource as the heading above it.
        Button(
            onClick = onClick,
            modifier = Modifier.widthIn(min = 130.dp).height(28.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Red_E93A36),
            contentPadding = PaddingValues(horizontal = 12.dp)
        ) {
            Text(
                text = stringResource(R.string.tarot_unrevealed_title),
                style = AppTypography.whiteTextStyle.copy(
                    fontSize = 12.sp, fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

/**
 * 已揭晓的内容
 */
@Composable
private fun RevealedContent(date: String, info: TarotInfo) {
    // The card picture is resolved at runtime by treating info.imageName as a mipmap resource name
    // in this app's package, so image names in the data must match bundled mipmap files.
    val context = LocalContext.current

    // 按名称查找图片资源
    val imgResId = context.resources.getIdentifier(info.imageName, "mipmap", context.packageName)

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 日期
        Text(
            text = date,
            style = AppTypography.black3TextStyle.copy(
                fontSize = 12.sp, fontWeight = FontWeight.W600
            ),
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // A nonzero negative value turns the image by 180 degrees to draw a reversed card, and
        // zero draws it upright. The badge text below uses the same test, so the picture and the
        // label always agree.
        Image(
            painter = painterResource(imgResId),
            contentDescription = info.title,
            modifier = Modifier.width(147.dp).height(260.dp)
                .rotate(if (info.negative != 0) 180f else 0f)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillBounds
        )

        Spacer(modifier = Modifier.height(24.dp))

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title falls back to a localized placeholder so the row never shows empty
            // text.
            Text(
                text = info.title ?: stringResource(R.string.tarot_unknown_card),
                style = AppTypography.blackTextStyle.copy(
                    fontSize = 20.sp, fontWeight = FontWeight.Bold
                )
            )

            Spacer(modifier = Modifier.width(8.dp))

            Box(
                modifier = Modifier.border(
                    width = 0.5.dp,
                    color = Color(0xffe0e0e0),
                    shape = RoundedCornerShape(4.dp)
                ).padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Only zero reads as upright; any other value, such as 1 or -1, shows the reversed
                // label.
                Text(
                    text = stringResource(
                        if (info.negative == 0) R.string.tarot_upright
                        else R.string.tarot_reversed
                    ),
                    style = AppTypography.gray9TextStyle.copy(
                        color = Color(0xff9e9e9e),
                        fontSize = 11.sp
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // 解释
        Text(
            text = info.explain ?: "",
            style = AppTypography.black3TextStyle.copy(
                fontSize = 14.sp, lineHeight = 24.sp
            ),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start
        )

        // Each of the three sections appears only when its text is non-null and non-empty, so
        // missing data leaves no empty heading. The check also smart-casts the nullable field so
        // it can be passed as a String.
        if (!info.love.isNullOrEmpty()) {
            InfoSection(
                title = stringResource(R.string.tarot_love),
                content = info.love
            )
        }

        if (!info.work.isNullOrEmpty()) {
            InfoSection(
                title = stringResource(R.string.tarot_career),
                content = info.work
            )
        }

        if (!info.friend.isNullOrEmpty()) {
            InfoSection(
                title = stringResource(R.string.tarot_life_friends),
                content = info.friend
            )
        }
    }
}

/**
 * 信息区块
 */
@Composable
private fun InfoSection(title: String, content: String) {
    // The 20 dp top padding sets each section apart from the explanation or the section before it.
    // Each section stacks a bold heading over body text that uses the same size and line height as
    // the explanation.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = AppTypography.blackTextStyle.copy(
                fontSize = 16.sp, fontWeight = FontWeight.Bold
            ),
            modifier = Modifier.padding(bottom = 8.dp)
        )
        Text(
            text = content,
            style = AppTypography.black3TextStyle.copy(
                fontSize = 14.sp, lineHeight = 24.sp
            )
        )
    }
}
