/*
 * Maps each InputType to what a Compose text field needs: keyboard options (keyboard type, IME
 * action, capitalization), a visual transformation, and a function that cleans typed text. The
 * three functions are independent and keep no state. A field calls each with the same InputType
 * and runs every new value through the filter before storing it. Any InputType without its own
 * branch gets a plain text keyboard, no masking and no filtering.
 */
package com.lc.lc_484.utils

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * 根据输入类型获取键盘选项
 */
fun getKeyboardOptions(inputType: InputType): KeyboardOptions {
    // PASSWORD is the only branch with ImeAction.Done and URL the only one with Go; every other
    // branch, including else, uses Next.
    return when (inputType) {
        InputType.EMAIL -> KeyboardOptions(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        )
        
        InputType.PASSWORD -> KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        )
        
        InputType.NUMBER -> KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next
        )
        
        InputType.PHONE -> KeyboardOptions(
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Next
        )
        
        InputType.ID_CARD -> KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next
        )
        
        InputType.DECIMAL -> KeyboardOptions(
            keyboardType = KeyboardType.Decimal,
            imeAction = ImeAction.Next
        )
        
        InputType.URL -> KeyboardOptions(
            keyboardType = KeyboardType.Uri,
            imeAction = ImeAction.Go
        )
        
        InputType.PERSON_NAME -> KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        )
        
        else -> KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        )
    }
}

/**
 * 根据输入类型获取视觉转换（用于密码等特殊类型）
 */
fun getVisualTransformation(inputType: InputType): VisualTransformation {
    return when (inputType) {
        InputType.PASSWORD -> PasswordVisualTransformation()
        else -> VisualTransformation.None
    }
}

/**
 * 根据输入类型获取输入过滤规则
 */
fun getInputFilter(inputType: InputType): (String) -> String {
    return when (inputType) {
        InputType.EMAIL -> { text: String ->
            // 过滤邮箱输入，只允许字母、数字、@、.、-、_
            text.filter { char ->
                char.isLetterOrDigit() || char in "@.-_"
            }
        }
        
        InputType.NUMBER -> { text: String ->
            // 只允许数字
            text.filter { it.isDigit() }
        }
        
        // Non-digits are removed before truncating, so "138-0013-8000" keeps all 11 digits rather
        // than being cut at the dashes.
        InputType.PHONE -> { text: String ->
            // 只允许数字，限制11位
            text.filter { it.isDigit() }.take(11)
        }
        
        // X or x is kept at any position, and the filtered text is then cut to its first 18
        // characters.
        InputType.ID_CARD -> { text: String ->
            // 只允许数字和X，限制18位
            text.filter { it.isDigit() || it == 'X' || it == 'x' }.take(18)
        }
        
        // The filterIndexed index and text.indexOf('.') both refer to the unfiltered text, so only
        // the first dot survives: "1.2.3" becomes "1.23". Neither a leading dot nor the length is
        // restricted.
        InputType.DECIMAL -> { text: String ->
            // 允许数字和小数点，只允许一个小数点
            text.filterIndexed { index, char ->
                char.isDigit() || (char == '.' && index == text.indexOf('.'))
            }
        }
        
        InputType.URL -> { text: String -> text }
        
        InputType.PERSON_NAME -> { text: String ->
            // 人名不做特殊限制
            text
        }
        
        else -> { text: String ->
            // 默认不过滤
            text
        }
    }
}
