/*
 * Builds the agreement consent row: a small circular checkbox next to a single annotated text. In
 * that text the agree prompt and the connector are gray, and the service and privacy labels are
 * red links. Tapping a link navigates to the agreement detail screen, passing a different document
 * key for each link. The caller owns the checked state and receives every toggle through
 * onCheckedChange.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.utils.LanguageUtils

/**
 * 协议勾选组件。
 * 包含圆形 checkbox + 用户协议与隐私政策的可点击文案。
 *
 * @param checked         是否已勾选
 * @param bottomPadding   底部内边距，默认 32dp
 * @param onCheckedChange 勾选状态变化回调
 */
@Composable
fun PrivacyComponent(
    checked: Boolean,
    bottomPadding: Dp = 32.dp,
    onCheckedChange: (Boolean) -> Unit
) {
    val navController = LocalNavController.current

    val context = LocalContext.current
    // Chinese strings are joined with no separator, while other languages get one space between
    // each part, for example prompt + " " + service + " " + and + " " + privacy.
    val isChinese = LanguageUtils.isChinese(context)
    val space = if (isChinese) "" else " "

    val text1 = stringResource(R.string.login_prompt_agree)
    val serviceText = stringResource(R.string.agreement_service)
    val text2 = stringResource(R.string.text_and)
    val privacyText = stringResource(R.string.agreement_privacy)

    // Both links share this style, so the service and privacy labels always look the same.
    val linkStyle = TextLinkStyles(style = SpanStyle(color = Red_E93A36))

    val annotatedString = buildAnnotatedString {
        withStyle(style = SpanStyle(color = Gray_9)) {
            append(text1)
        }
        append(space)

        // A Clickable annotation calls the listener instead of opening a URL, and the tag only
        // labels the span.
        withLink(
            LinkAnnotation.Clickable(
                tag = "SERVICE",
                styles = linkStyle,
                linkInteractionListener = {
                    navController.navigate(Screen.AgreementDetail.createRoute("user_agreement"))
                }
            )
        ) { append(serviceText) }

        // The connector keeps its surrounding spaces inside the gray style, so in English it reads
        // as " and " between the two links.
        withStyle(style = SpanStyle(color = Gray_9)) {
            append(space)
            append(text2)
            append(space)
        }

        withLink(
            LinkAnnotation.Clickable(
                tag = "PRIVACY",
                styles = linkStyle,
                linkInteractionListener = {
                    navController.navigate(Screen.AgreementDetail.createRoute("privacy_policy"))
                }
            )
        ) { append(privacyText) }
    }

    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = bottomPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox shows the caller's value directly, so it does not change until the caller
        // updates checked in response to onCheckedChange.
        CustomCircularCheckbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.size(14.dp)
        )

        Spacer(modifier = Modifier.width(4.dp))

        // The 13sp line height is only slightly larger than the 11sp font, which keeps wrapped
        // lines tight.
        Text(
            text = annotatedString,
            fontSize = 11.sp,
            lineHeight = 13.sp
        )
    }
}
