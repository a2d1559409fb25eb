/*
 * Lists the kinds of text field the app distinguishes. Each member forwards to a top-level
 * function of the same name for keyboard, display and filtering rules.
 */
package com.lc.lc_484.utils

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.VisualTransformation

/**
 * 输入框类型
 *
 * 键盘选项、视觉转换与输入过滤规则见 KeyboardConfig.kt；这里的成员方法只是转发，
 * 便于以 inputType.getKeyboardOptions() 的形式调用。
 */
enum class InputType {
    /** 普通文本（默认） */
    TEXT,

    /** 邮箱 */
    EMAIL,

    /** 密码 */
    PASSWORD,

    /** 纯数字（如验证码） */
    NUMBER,

    /** 手机号 */
    PHONE,

    /** 身份证号 */
    ID_CARD,

    /** 小数（如金额） */
    DECIMAL,

    /** 网址 */
    URL,

    /** 人名 */
    PERSON_NAME;

    /**
     * Each member passes this enum constant to the top-level function, so the behaviour for each
     * type is defined in one place.
     */
    fun getKeyboardOptions(): KeyboardOptions = com.lc.lc_484.utils.getKeyboardOptions(this)

    fun getVisualTransformation(): VisualTransformation =
        com.lc.lc_484.utils.getVisualTransformation(this)

    fun getInputFilter(): (String) -> String = com.lc.lc_484.utils.getInputFilter(this)
}
