/*
 * Renders a rounded search bar that is either a tappable placeholder or an editable single-line
 * field. In editable mode the local text starts from initialSearchText and is resynced whenever
 * that argument changes. Each edit is reported at once through onValueChange and, when debouncing
 * is on, again through onDebouncedValueChange after a quiet period. One remembered Job is shared
 * by the edit handler, the keyboard search action and the clear icon, and each of them cancels it
 * first, so a stale debounced value cannot arrive after a newer action. In read-only mode only the
 * hint is shown, and the whole bar forwards taps to onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_B3B3B3

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * iconSize sets both the search icon size in dp and the font size in sp of the hint and the typed
 * text, so changing it resizes the text too.
 */
@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    initialSearchText: String = "",
    editable: Boolean = false,
    backgroundColor: Color = Color.White,
    iconSize: Int = 12,
    height: Int = 32,
    hint: String = stringResource(R.string.search_default_hint),
    debounceMillis: Long = 300L,
    showClearIcon: Boolean = false,
    useDebounce: Boolean = true,
    onClick: () -> Unit = {},
    onValueChange: (String) -> Unit = {},
    onDebouncedValueChange: (String) -> Unit = {},
    onSearch: (String) -> Unit = {},
    onClear: () -> Unit = {}

) {
    // Keyed on initialSearchText, so a new argument from the caller creates a fresh state holding
    // that value instead of keeping the old typed text.
    val searchText = remember(initialSearchText) {
        mutableStateOf(initialSearchText)
    }
    // Holds the pending debounce coroutine so that each new keystroke can cancel the one before
    // it.
    val debounceJob = remember { mutableStateOf<Job?>(null) }
    // Debounce jobs launched in this scope are cancelled automatically when the bar leaves the
    // composition.
    val scope = rememberCoroutineScope() // 获取Composable作用域

    // Copies a changed initialSearchText into the local state, and skips the write when the value
    // is already equal.
    LaunchedEffect(initialSearchText) {
        if (initialSearchText != searchText.value) {
            searchText.value = initialSearchText
        }
    }

    val baseModifier = modifier
        .height(height.dp)
        .roundedBackground(
            color = backgroundColor
        )

    // Only the read-only bar is clickable as a whole; in editable mode taps go to the text field
    // instead.
    val clickableModifier = if (!editable) {
        baseModifier.clickable(onClick = onClick)
    } else {
        baseModifier
    }

    Row(
        modifier = clickableModifier
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.mipmap.ic_search_gray),
            contentDescription = stringResource(R.string.desc_search),
            modifier = Modifier.size(iconSize.dp),
            tint = gray_B3B3B3
        )
        Spacer(modifier = Modifier.width(8.dp))

        if (editable) {
            // The keyboard Search action cancels any pending debounce and fires onValueChange,
            // onDebouncedValueChange and onSearch at once with the current text.
            BasicTextField(
                value = searchText.value,
                onValueChange = {
                    searchText.value = it
                    onValueChange(it) // 立即回调当前值
                    if (useDebounce) {
                        // Example with the default 300 ms: typing "a" and then "ab" within 300 ms
                        // cancels the job for "a", so only "ab" reaches onDebouncedValueChange,
                        // 300 ms after the last key.
                        debounceJob.value?.cancel()
                        debounceJob.value = scope.launch { // 使用Composable作用域启动协程
                            delay(debounceMillis)
                            onDebouncedValueChange(it)
                        }
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                textStyle = TextStyle(
                    color = black_3,
                    fontSize = iconSize.sp
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        debounceJob.value?.cancel()
                        onValueChange(searchText.value)
                        onDebouncedValueChange(searchText.value)
                        // 键盘搜索键：提交当前输入
                        onSearch(searchText.value)
                    }
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint is shown only while the text is empty; innerTextField comes
                        // later in the Box, so it is drawn above the hint.
                        if (searchText.value.isEmpty()) {
                            Text(
                                text = hint,
                                color = gray_B3B3B3,
                                fontSize = iconSize.sp
                            )
                        }
                        innerTextField()
                    }
                }
            )
            // The clear icon appears only when showClearIcon is set and there is text to remove.
            if (showClearIcon && searchText.value.isNotEmpty()) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = stringResource(R.string.desc_clear),
                    modifier = with(ClickableModifiers) {
                        Modifier
                            .size(18.dp)
                            .onClickNoRipple {
                                // Cancelling first stops a pending debounced callback from sending
                                // the old text after the clear; note that onDebouncedValueChange
                                // is not called with the empty value.
                                debounceJob.value?.cancel()
                                searchText.value = ""
                                onValueChange("") // 立即清空
                                onClear() // 执行实际清空操作
                            }
                    },
                    tint = gray_B3B3B3
                )
            }
        } else {
            // In read-only mode the bar always shows the hint, never initialSearchText.
            Text(
                text = hint,
                color = gray_B3B3B3,
                fontSize = iconSize.sp
            )
        }
    }
}
