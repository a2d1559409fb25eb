/*
 * Three stateless Compose text inputs built on BasicTextField, each taking its text from the
 * caller and reporting edits through onValueChange rather than holding text itself.
 * SimpleTextField filters each edit by InputType and caps its length, MultiLineTextField scrolls
 * to the bottom as the text grows and can show a character counter, and CommonInputField is a
 * growing input row with a send action. When an edit is rejected, the callback is not called, so
 * the field redraws with the caller's previous value. Icons are drawn as siblings in a Box on top
 * of a padded text field, and each placeholder shows only while the value is empty.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClick
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.getInputFilter
import com.lc.lc_484.utils.getKeyboardOptions
import com.lc.lc_484.utils.getVisualTransformation

/**
 * Single-line field whose edits pass through the InputType filter and then a length check;
 * keyboard options and visual transformation also come from inputType, while the leading and
 * trailing icons sit over a text area padded by leadingPadding and trailingPadding, or by 16.dp
 * when an icon is absent.
 */
@Composable
fun SimpleTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(52.dp)
        .background(
            color = Color(0xfff5f5f5),
            shape = RoundedCornerShape(8.dp),

            ),
    placeholder: String = "",
    color: Color = Color(0xff999999),
    textStyle: TextStyle = TextStyle(
        color = black_3,
        fontSize = 14.sp
    ),
    focusRequester: FocusRequester? = null,
    singleLine: Boolean = true,
    maxLength: Int = Int.MAX_VALUE,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    inputType: InputType = InputType.TEXT,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    leadingPadding: Dp = 70.dp,
    trailingPadding: Dp = 52.dp,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start
) {
    // Only Alignment.Start and Alignment.End are matched exactly; any other horizontal alignment,
    // such as CenterHorizontally, falls through to centered text.
    val textAlign = when (horizontalAlignment) {
        Alignment.Start -> TextAlign.Start
        Alignment.End -> TextAlign.End
        else -> TextAlign.Center
    }
    
    // This mirrors the TextAlign choice above, so the placeholder and the inner text field are
    // placed on the same side as the text alignment.
    val contentAlignment = when (horizontalAlignment) {
        Alignment.Start -> Alignment.CenterStart
        Alignment.End -> Alignment.CenterEnd
        else -> Alignment.Center
    }
    
    // The filter is keyed on inputType, so it is rebuilt only when the input type changes, not on
    // every keystroke or recomposition.
    val inputFilter = remember(inputType) { inputType.getInputFilter() }

    Box(
        modifier = modifier
    ) {

        // The length check runs on the filtered text, so characters the filter removes do not
        // count; with maxLength 11 and 11 characters already present, typing a twelfth gives
        // length 12, the callback is skipped and the field stays at 11. A paste that would exceed
        // the limit is dropped whole, not cut down to fit.
        BasicTextField(
            value = value,
            onValueChange = { newValue ->
                val filteredValue =
                    inputFilter(newValue)
                if (filteredValue.length <= maxLength) {
                    onValueChange(filteredValue)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(start = if(leadingIcon != null) leadingPadding else 16.dp, end = if(trailingIcon != null) trailingPadding else 16.dp)
                .align(Alignment.CenterStart)
                .run {
                    // let on a null focusRequester yields null, so the elvis returns the receiver
                    // and the modifier chain is left unchanged.
                    focusRequester?.let { requester ->
                        this.focusRequester(requester)
                    } ?: this
                },
            enabled = enabled,
            readOnly = readOnly,
            textStyle = textStyle.copy(textAlign = textAlign),
            keyboardOptions = inputType.getKeyboardOptions(),
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            visualTransformation = inputType.getVisualTransformation(),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = contentAlignment
                ) {
                    // The placeholder is drawn before innerTextField in the same Box, so the
                    // cursor appears on top of it; it keeps the caller's textStyle but takes the
                    // placeholder color.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            modifier = Modifier
                                .fillMaxWidth(),
                            style = textStyle.copy(color = color, textAlign = textAlign)
                        )
                    }

                    innerTextField()
                }
            }
        )

        // The icons are drawn after BasicTextField in the outer Box, so they sit above it; an icon
        // wider than the padding minus its own 16.dp inset will overlap the text.
        if (leadingIcon != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp)
            ) {
                leadingIcon()
            }
        }

        if (trailingIcon != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
            ) {
                trailingIcon()
            }
        }
    }
}



/**
 * Multi-line field that enforces maxLength without an input filter, keeps the newest text in view
 * through its own vertical scroll state, and optionally shows a length counter at the bottom end
 * of its decoration box.
 */
@Composable
fun MultiLineTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .background(
            color = Color(0xfff5f5f5),
            shape = RoundedCornerShape(8.dp)
        ),

    placeholder: String = "",
    color: Color = Color(0xff999999),
    textStyle: TextStyle = TextStyle(
        color = black_3,
        fontSize = 14.sp
    ),
    maxLength: Int = Int.MAX_VALUE,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    showCounter: Boolean = false
) {
    val scrollState = rememberScrollState()

    // The effect restarts whenever the text length changes, including on deletion, and scrolls to
    // the bottom only once the content is taller than the viewport; an edit that replaces text
    // without changing its length does not scroll.
    LaunchedEffect(value.length) {
        if (scrollState.maxValue > 0) {
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }

    Box(
        modifier = modifier
    ) {
        val leadingPadding = if (leadingIcon != null) 52.dp else 16.dp  // 左侧内边距
        // Both sides use a fixed 52.dp when an icon is present, unlike SimpleTextField, where
        // these widths are parameters.
        val trailingPadding = if (trailingIcon != null) 52.dp else 16.dp

        BasicTextField(
            value = value,
            onValueChange = { newValue ->
                if (newValue.length <= maxLength) {
                    onValueChange(newValue)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(
                    start = leadingPadding, top = 16.dp,
                    end = trailingPadding, bottom = 4.dp
                )
                .align(Alignment.TopStart),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = false,
            maxLines = maxLength,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The placeholder font size is fixed at 14.sp whatever textStyle specifies;
                    // only the color comes from the color parameter.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = textStyle.copy(
                                color = color, fontSize = 14.sp
                            )
                        )
                    }
                    innerTextField()

                    // With the default maxLength the counter reads as the length over
                    // Int.MAX_VALUE.
                    if (showCounter) { // 显示字符计数
                        Text(
                            text = "${value.length}/$maxLength",
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 8.dp, bottom = 4.dp),
                            style = TextStyle(
                                color = if (value.length > maxLength) {
                                    // Because edits past maxLength are rejected above, red appears
                                    // only when the caller passes in a value longer than
                                    // maxLength.
                                    Color.Red
                                } else {
                                    Color(0xff999999)
                                },
                                fontSize = 12.sp
                            )
                        )
                    }
                }
            }
        )

        // The icons are pinned to the top with a 16.dp top inset, matching the text field's top
        // padding, so they line up with the first line of text.
        if (leadingIcon != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 16.dp, top = 16.dp)
            ) {
                leadingIcon()
            }
        }

        if (trailingIcon != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 16.dp, top = 16.dp)
            ) {
                trailingIcon()
            }
        }
    }
}

/**
 * Input row made of a growing rounded text box and a send label; the box height stays between
 * 36.dp and a maximum derived from maxLines, and onValueChange is passed straight through without
 * filtering or length limits.
 */
@Composable
fun CommonInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester = FocusRequester(),
    hint: String = stringResource(R.string.hint_say_something),
    maxLines: Int = 10,
    readOnly: Boolean = false,
    onClick: () -> Unit = {},
    onSendClick: (String) -> Unit
) {
    val density = LocalDensity.current
    val minHeight = 36.dp
    // The 40 is in pixels and is converted through the current density; for example, maxLines 10
    // gives 400 px, which at density 2.0 becomes 200.dp, plus 8.dp for a 208.dp maximum.
    val maxHeight = with(density) { (maxLines * 40).toDp() } + 8.dp

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .onClick(readOnly, onClick)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .roundedBackground(white_f5)
                .heightIn(min = minHeight, max = maxHeight)
        ) {
            // The readOnly flag is applied as enabled = !readOnly while the field's own readOnly
            // stays false, so a read-only row shows a disabled text field that cannot be edited or
            // focused; readOnly is also passed to the row's click modifier.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .focusRequester(focusRequester),
                enabled = !readOnly,
                readOnly = false,
                textStyle = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp,
                    lineHeight = 22.sp
                ),
                singleLine = false,
                maxLines = maxLines,
                visualTransformation = VisualTransformation.None,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .wrapContentSize(align = Alignment.TopStart)
                            .fillMaxWidth()
                    ) {
                        // The hint is shown only while the value is empty.
                        if (value.isEmpty()) {
                            // The hint uses the shared gray text style enlarged to 15.sp, so it
                            // matches the size of the entered text.
                            Text(
                                text = hint,
                                style = AppTypography.gray9TextStyle.copy(
                                    fontSize = 15.sp
                                )
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        // Send hands over the current value as it stands; clearing the text is left to the caller,
        // because the caller owns value.
        Text(
            text = stringResource(R.string.action_send),
            modifier = Modifier
                .onClick {onSendClick(value)}
                .padding(
                    horizontal = 4.dp,
                    vertical = 4.dp
                ),
            color = red_E93A36,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
