/*
 * Three composables show caller content in a modal overlay: a centred card over a dimmed backdrop,
 * a bottom-anchored panel over a transparent backdrop, and a Material 3 modal bottom sheet. Each
 * one multiplies the current screen density by ScaleManager.scale. Each one only composes its
 * overlay while visible is true, and dismissal is reported through onDismiss. A shared
 * DialogConfig supplies the dismiss flags, colours, corner radius, padding and elevation. The
 * caller owns visibility and must set visible to false in onDismiss, because none of these
 * composables hides itself.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.lc.lc_484.ui.component.dialog

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.utils.ScaleManager

@Composable
fun SimpleCenterDialog(
    modifier: Modifier = Modifier,
    visible: Boolean,
    onDismiss: () -> Unit = {},
    config: DialogConfig = DialogConfig(),
    content: @Composable () -> Unit
) {
    // Read on every recomposition. The scaled density below is rebuilt whenever this value or the
    // ambient density changes.
    val scale = ScaleManager.scale
    val density = LocalDensity.current

    // Density scaled by the app-wide UI scale factor
    val scaledDensity = remember(scale, density) {
        // Only density is multiplied, so dp and sp sizes both shrink or grow. For example, density
        // 2.75 with scale 0.9 gives 2.475, so 16.dp becomes 39.6 px instead of 44 px; fontScale is
        // kept so the user's text-size setting still applies on top.
        Density(
            density = density.density * scale,
            fontScale = density.fontScale
        )
    }

    // When visible turns false, the Dialog leaves composition and its window closes; there is no
    // exit animation.
    if (visible) {
        // The platform dismiss request calls onDismiss when either dismissOnClickOutside or
        // dismissOnBackPress is set; the DialogProperties decide which gesture triggers it.
        val onDismissRequest = remember(config, onDismiss) {
            {
                if (config.dismissOnClickOutside || config.dismissOnBackPress) {
                    onDismiss()
                }
            }
        }

        // usePlatformDefaultWidth decides whether the window is narrowed by the platform. The
        // full-size backdrop below fills whatever window results.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = config.dismissOnBackPress,
                dismissOnClickOutside = config.dismissOnClickOutside,
                usePlatformDefaultWidth = config.usePlatformDefaultWidth
            )
        ) {
            // Provided inside the Dialog content, so the scaled density reaches the backdrop, the
            // card and the caller's content.
            CompositionLocalProvider(LocalDensity provides scaledDensity) {
                // The backdrop is a 50% black full-size box. A tap on it calls onDismiss directly,
                // not onDismissRequest, and is only enabled by dismissOnClickOutside.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickable(
                            enabled = config.dismissOnClickOutside,
                            onClick = onDismiss
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Padding comes before shadow and background, so the card is inset by
                    // horizontalPadding on each side; 24.dp on a 360dp window gives a 312dp card.
                    // The shadow and background share one rounded shape so the shadow follows the
                    // corners.
                    Box(
                        modifier = with(ClickableModifiers) {
                            modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(
                                    horizontal = config.horizontalPadding,
                                    vertical = 0.dp
                                )
                                .shadow(
                                    elevation = config.elevation,
                                    shape = RoundedCornerShape(config.cornerRadius)
                                )
                                .background(
                                    color = config.backgroundColor,
                                    shape = RoundedCornerShape(config.cornerRadius)
                                )
                                // Swallows clicks so they don't reach the dismissing backdrop
                                .onClickNoRipple(onClick = {})
                        }.animateContentSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // animateContentSize is chained after the click-swallowing modifier, so
                        // later height changes of this content animate rather than jump.
                        content()
                    }
                }
            }
        }
    }
}


/**
 * Unlike SimpleCenterDialog, onDismiss has no default here, so callers must always supply it.
 */
@Composable
fun SimpleBottomDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    config: DialogConfig = DialogConfig(),
    content: @Composable () -> Unit
) {
    val scale = ScaleManager.scale
    val density = LocalDensity.current

    val scaledDensity = remember(scale, density) {
        Density(
            density = density.density * scale,
            fontScale = density.fontScale
        )
    }

    if (visible) {
        val onDismissRequest = remember(config, onDismiss) {
            {
                if (config.dismissOnClickOutside || config.dismissOnBackPress) {
                    onDismiss()
                }
            }
        }

        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = config.dismissOnBackPress,
                dismissOnClickOutside = config.dismissOnClickOutside,
                usePlatformDefaultWidth = config.usePlatformDefaultWidth
            )
        ) {
            // The backdrop is transparent: there is no dimming, and config.elevation and
            // horizontalPadding are not used by this variant.
            CompositionLocalProvider(LocalDensity provides scaledDensity) {
                // Transparent full-size box that lets the sheet align to the bottom edge; taps on
                // it call onDismiss when dismissOnClickOutside enables the clickable.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent)
                        .clickable(
                            enabled = config.dismissOnClickOutside,
                            onClick = onDismiss
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // align(BottomCenter) pins the panel to the bottom edge even though the outer
                    // box aligns to TopStart. Only the top corners are rounded, so the panel sits
                    // flush with the screen bottom.
                    Box(
                        modifier = with(ClickableModifiers) { modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .align(Alignment.BottomCenter)
                            .background(
                                color = config.backgroundColor,
                                shape = RoundedCornerShape(
                                    topStart = config.cornerRadius,
                                    topEnd = config.cornerRadius,
                                    bottomStart = 0.dp,
                                    bottomEnd = 0.dp
                                )
                            )
                            // Swallows clicks so they don't reach the dismissing backdrop
                            .onClickNoRipple(onClick = {}) },
                        contentAlignment = Alignment.TopStart
                    ) {
                        content()
                    }

                }
            }
        }
    }
}

/**
 * Uses ModalBottomSheet, which supplies its own scrim, swipe-to-dismiss and drag handle instead of
 * a hand-built backdrop.
 */
@Composable
fun ScaffoldBottomDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    config: DialogConfig = DialogConfig(),
    showDragHandle: Boolean = true,
    content: @Composable () -> Unit
) {
    val scale = ScaleManager.scale
    val density = LocalDensity.current

    val scaledDensity = remember(scale, density) {
        Density(
            density = density.density * scale,
            fontScale = density.fontScale
        )
    }

    if (visible) {
        // Here the scaled density is provided outside the sheet. The sheet's own dp sizes, such as
        // the drag handle, corner radii and SheetMaxWidth, are scaled too, not only the content.
        CompositionLocalProvider(LocalDensity provides scaledDensity) {
            val onDismissRequest = remember(config, onDismiss) {
                {
                    // Like the dialogs above, this sheet forwards a dismiss request when either
                    // flag is set, so a swipe or scrim tap also dismisses when only
                    // dismissOnBackPress is true.
                    if (config.dismissOnClickOutside || config.dismissOnBackPress) {
                        onDismiss()
                    }
                }
            }
            // skipPartiallyExpanded makes the sheet open straight to full height. The sheet state
            // is created inside the visible branch, so each reopening starts from a fresh state.
            ModalBottomSheet(
                onDismissRequest = onDismissRequest,
                modifier = modifier,
                sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true
                ),
                sheetMaxWidth = BottomSheetDefaults.SheetMaxWidth,
                shape = RoundedCornerShape(
                    topStart = config.cornerRadius,
                    topEnd = config.cornerRadius,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                ),
                containerColor = config.backgroundColor,
                tonalElevation = config.elevation,
                dragHandle = {
                    if (showDragHandle) {
                        // When showDragHandle is false, the slot lambda still exists but draws
                        // nothing, so no handle or its spacing appears.
                        BottomSheetDefaults.DragHandle(
                            color = config.dragHandleColor
                        )
                    }
                }
            ) {
                // With bottom padding of 0.dp this box adds no inset; it only anchors the content
                // to TopStart.
                Box(
                    modifier = Modifier.padding(bottom = 0.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    content()
                }
            }
        }
    }
}
