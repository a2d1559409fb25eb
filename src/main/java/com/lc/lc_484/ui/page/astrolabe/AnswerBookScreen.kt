/*
 * Runs a three-step answer-book flow (welcome, testing, result) over a full-screen background
 * chosen per step. The current step and the result image index are local Compose state, and the
 * answer text is collected from the view model's answerResult flow. The welcome button moves to
 * testing. The testing button calls viewModel.getAnswerBookAsk, and its callback picks a random
 * illustration and switches to result. The result button goes back to testing. Every element
 * aligns itself inside one full-size Box and adds its own system-bar padding, and a back button
 * sits on top of every step.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.theme.PillButtonStyle
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import kotlin.random.Random

/**
 * Result illustrations picked at random; Random.nextInt(size) takes its range from this list's
 * size, so with four entries indices run 0..3. The list must not be empty, because nextInt(0)
 * throws.
 */
private val answerBookResultImages = listOf(
    R.drawable.answer_book_result_1,
    R.drawable.answer_book_result_2,
    R.drawable.answer_book_result_3,
    R.drawable.answer_book_result_4
)

/**
 * Heading style for the welcome and testing titles: 32sp bold white centred text, with a
 * translucent black shadow 2px below and a 6px blur so it reads on busy backgrounds.
 */
private val AnswerBookTitleStyle = TextStyle(
    color = Color.White,
    fontSize = 32.sp,
    fontWeight = FontWeight.Bold,
    textAlign = TextAlign.Center,
    shadow = Shadow(
        color = Color(0x66000000),
        offset = Offset(0f, 2f),
        blurRadius = 6f
    )
)

/**
 * Body style for the bottom description text. The 28sp line height gives wrapped 16sp lines extra
 * spacing, and its shadow is lighter than the title's.
 */
private val AnswerBookBodyStyle = TextStyle(
    color = Color.White,
    fontSize = 16.sp,
    fontWeight = FontWeight.Bold,
    textAlign = TextAlign.Center,
    lineHeight = 28.sp,
    shadow = Shadow(
        color = Color(0x66000000),
        offset = Offset(0f, 1f),
        blurRadius = 4f
    )
)

/**
 * Crop scales the image to cover the whole screen while keeping its aspect ratio, clipping any
 * overflow. The null content description marks it as decorative.
 */
@Composable
private fun AnswerBookFullBackground(
    imageRes: Int,
    modifier: Modifier = Modifier
) {
    Image(
        painter = painterResource(imageRes),
        contentDescription = null,
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun AnswerBookScreen(
    modifier: Modifier = Modifier,
    viewModel: AstrolabeViewModel
) {
    // Held with remember, so it survives recomposition but resets to WELCOME when the composable
    // leaves the composition.
    var step by remember { mutableStateOf(AnswerBookStep.WELCOME) }
    // Starts with an in-range index (0..3 for four images) so that
    // answerBookResultImages[resultImageIndex] in RESULT never reads out of bounds.
    var resultImageIndex by remember {
        mutableIntStateOf(Random.nextInt(answerBookResultImages.size))
    }
    // May be null; RESULT shows an empty string in that case. Collection pauses while the
    // lifecycle is below STARTED.
    val answerText by viewModel.answerResult.collectAsStateWithLifecycle()
    val navController = LocalNavController.current

    /**
     * 按阶段选择铺满屏幕的背景；系统栏 padding 不加在最外层，
     * 而是每个元素单独 align + 局部 padding。
     */
    val resId = when (step) {
        // Because the when is used as an expression, it must cover every AnswerBookStep value, so
        // adding a step needs a background here.
        AnswerBookStep.WELCOME -> R.drawable.answer_book_welcome_bg
        AnswerBookStep.TESTING -> R.drawable.answer_book_step_bg
        AnswerBookStep.RESULT -> R.drawable.answer_book_result_bg
    }

    // Children draw in declaration order: the background first, then the step content, then the
    // back button last, so it stays on top and receives taps.
    Box(modifier = modifier.fillMaxSize()) {
        AnswerBookFullBackground(resId)

        when (step) {
            AnswerBookStep.WELCOME -> {
                // statusBarsPadding comes before the 56dp padding, so the 56dp is measured from
                // below the status bar rather than from the screen edge.
                Text(
                    text = stringResource(R.string.answer_book_title),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(top = 56.dp)
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth(),
                    style = AnswerBookTitleStyle
                )
                // A bottom offset of 118dp clears the action button, which ends 46dp + 40dp = 86dp
                // above the navigation bar, leaving a 32dp gap.
                Text(
                    text = stringResource(R.string.answer_book_welcome_desc),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 118.dp)
                        .padding(horizontal = 32.dp)
                        .fillMaxWidth(),
                    style = AnswerBookBodyStyle
                )
                // The unkeyed remember caches this lambda; it only writes the step state delegate,
                // so the cached instance stays correct across recompositions.
                AnswerBookActionButton(
                    text = stringResource(R.string.answer_book_btn_start),
                    style = PillButtonStyles.answerBookStart,
                    onClick = remember { { step = AnswerBookStep.TESTING } },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 46.dp)
                )
            }

            AnswerBookStep.TESTING -> {
                Text(
                    text = stringResource(R.string.answer_book_step_1),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(top = 56.dp)
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth(),
                    style = AnswerBookTitleStyle
                )
                Text(
                    text = stringResource(R.string.answer_book_step_desc),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 118.dp)
                        .padding(horizontal = 32.dp)
                        .fillMaxWidth(),
                    style = AnswerBookBodyStyle
                )
                AnswerBookActionButton(
                    text = stringResource(R.string.answer_book_btn_start),
                    style = PillButtonStyles.answerBookStart,
                    onClick = remember(viewModel) {
                        {
                            // The step does not change on tap; it changes only when the view model
                            // invokes this callback, so RESULT appears only after getAnswerBookAsk
                            // calls back.
                            viewModel.getAnswerBookAsk {
                                // A fresh index is drawn independently for every answer, so the
                                // same picture can repeat (a 1 in 4 chance with four images).
                                resultImageIndex = Random.nextInt(answerBookResultImages.size)
                                step = AnswerBookStep.RESULT
                            }
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 46.dp)
                )
            }

            AnswerBookStep.RESULT -> {
                // Centred vertically in the Box, with the answer text above the illustration; 32dp
                // horizontal padding keeps text off the screen edges.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Uses its own inline style with no shadow, unlike the two shared styles.
                    Text(
                        text = answerText ?: "",
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = 36.sp
                        ),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // The width is 70% of the column, and aspectRatio(0.85f) sets height = width /
                    // 0.85: a 280dp width gives about 329dp of height. Fit keeps the whole picture
                    // visible inside that box.
                    Image(
                        painter = painterResource(answerBookResultImages[resultImageIndex]),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(0.7f)
                            .aspectRatio(0.85f),
                        contentScale = ContentScale.Fit
                    )
                }
                // Goes back to TESTING, not WELCOME. answerText keeps its previous value until the
                // view model publishes a new one.
                AnswerBookActionButton(
                    text = stringResource(R.string.answer_book_btn_again),
                    style = PillButtonStyles.answerBookAgain,
                    onClick = remember { { step = AnswerBookStep.TESTING } },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 46.dp)
                )
            }
        }

        // Keyed on navController, so a different controller gets a new lambda instead of a stale
        // captured one.
        IconButton(
            onClick = remember(navController) { { navController.popBackStack() } },
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding(),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_guide_back_triangle),
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .size(24.dp)
                )
            }
        )
    }
}

/**
 * Wraps GradientPillButton with a fixed 16sp font, 55% of the available width and a 40dp height.
 * The caller's modifier comes first, so its alignment and bottom padding apply before this sizing.
 */
@Composable
private fun AnswerBookActionButton(
    text: String,
    style: PillButtonStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    GradientPillButton(
        text = text,
        onClick = onClick,
        style = style,
        fontSize = 16.sp,
        modifier = modifier
            .fillMaxWidth(0.55f)
            .height(40.dp)
    )
}
