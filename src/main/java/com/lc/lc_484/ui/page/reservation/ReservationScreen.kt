/*
 * Draws the reservation page: a full-screen background image with a reserve button placed by
 * proportions of a fixed design frame, plus a top-bar action that opens the activity rules. A
 * remembered isReserved flag starts from whether the date stored in VideoViewModel equals today's
 * date. A tap calls doReservation, and the flag picks the button image and its description.
 */
package com.lc.lc_484.ui.page.reservation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel

import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.viewmodel.VideoViewModel

import unnamed.DateTimeUtils

@Composable
fun ReservationScreen(
    defaultSelectIndex:Int,
    model: VideoViewModel = hiltViewModel()
) {
    val navController = localNavController.current
    // Converts the current time into a date value so it can be compared with the stored
    // reservation date.
    val today = DateTimeUtils.timestampToDate(
        DateTimeUtils.currentTimestampMillis()
    )
    // Held in remembered state so it survives recomposition; it starts true only when the saved
    // reservation date equals today.
    val isReserved =
        remember {
            mutableStateOf(
                model.getReservationDate() == today
            )
        }
    AppScaffold(
        modifier = Modifier.fillMaxSize(),
        showBack = true,
        backgroundColor = Color.Transparent,
        background = {
          BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
              Image(
                  painter = painterResource(id = R.drawable.bg_reservation),
                  contentDescription = null,
                  contentScale = ContentScale.FillBounds,
                  modifier = Modifier.fillMaxSize()
              )
              // Scales the design-frame sizes to the real box, e.g. a 390×844 dp box gives width
              // 390×281/375 ≈ 292 dp, height 844×73/812 ≈ 76 dp and top offset 844×492/812 ≈ 511
              // dp.
              val btnWidth = maxWidth * (ButtonWidthInFrame / FrameWidth)
              val btnHeight = maxHeight * (ButtonHeightInFrame / FrameHeight)
              val btnTopPadding = maxHeight * (ButtonTopInFrame / FrameHeight)
              
              // The same flag chooses both the image and its accessibility text, so the two always
              // show the same state.
              val buttonImageRes = if (isReserved.value) R.drawable.bg_reservation_btn_done else R.drawable.bg_reservation_btn
              
              val contentDescription = if (isReserved.value) stringResource(id = R.string.status_reserved) else stringResource(id = R.string.action_reserve_now)
              
              Image(
                  painter = painterResource(id = buttonImageRes),
                  contentDescription = contentDescription,
                  contentScale = ContentScale.FillBounds,
                  modifier = Modifier
                      .align(Alignment.TopCenter)
                      .padding(top = btnTopPadding)
                      .width(btnWidth)
                      .height(btnHeight)
                      .onClickNoRipple(
                          onClick = remember(model) {
                              {
                              // Ignores taps once reserved, so doReservation is not called again;
                              // its callback sets the flag, which recomposes the button into its
                              // done image.
                              if(!isReserved.value) {
                                  model.doReservation {
                                      isReserved.value = true
                                  }
                              }
                              }
                          }
                      )
              )
          }
        },
        actions = {
            TextButton(onClick = remember(navController) {{
                // Opens the agreement detail page with the "activity_rules" key.
                navController.navigate(Screen.AgreementDetail.createRoute("activity_rules"))
            }}, content = ComposableSingletonsReservationScreen.actionRules)
        }
    ) {

    }
}

@Composable
@Preview
fun ReservationScreenPreview() {
    // Passes only the index; the model comes from the default hiltViewModel() argument.
    ReservationScreen(
        2000
    )
}


/**
 * Design frame of 375×812 in which the button's size and top edge are measured, so the layout
 * keeps its proportions on any screen.
 */
private const val FrameWidth = 375f
private const val FrameHeight = 812f
private const val ButtonWidthInFrame = 281f
private const val ButtonHeightInFrame = 73f
private const val ButtonTopInFrame = 492f
