/*
 * Turns an HTML string into a column of blocks. parseRichBlocks cuts the string at its img tags
 * into text pieces and image pieces. Text pieces render through AnnotatedString.fromHtml with one
 * shared link listener, and image pieces load with Coil's AsyncImage at full width. The parse is
 * cached per html value. The long-press copy works from the whole original string through
 * HtmlCompat, not from the blocks.
 */
package com.lc.lc_484.ui.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import coil.compose.AsyncImage
import com.lc.lc_484.ui.theme.black_3

/**
 * Group 1 captures the src value of an img tag when it is in single or double quotes, so <img
 * src='a.png'> gives a.png. A tag with an unquoted src does not match and stays inside a text
 * block.
 */
private val imgTagRegex = Regex("<img\\b[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", RegexOption.IGNORE_CASE)
/**
 * Matches any opening or closing tag that starts with a letter or a slash. Whether it matches
 * decides if the input is handled as HTML or as plain text. In "a < b" the character after "<" is
 * a space, so the text still counts as plain.
 */
private val anyTagRegex = Regex("<[a-zA-Z/][^>]*>")

/** One block of the rich text: HTML text between images, or an image. */
private sealed class RichBlock {
    data class Html(val html: String) : RichBlock()
    data class Image(val src: String) : RichBlock()
}

/**
 * Splits [html] at its <img> tags. Plain text (no tags) keeps its line breaks.
 */
private fun parseRichBlocks(html: String): List<RichBlock> {
    // For plain input each newline becomes <br>, so "a\nb" becomes "a<br>b". HTML input is left
    // unchanged, since fromHtml treats its newlines as spaces.
    val source = if (anyTagRegex.containsMatchIn(html)) html else html.replace("\n", "<br>")
    val blocks = mutableListOf<RichBlock>()
    var last = 0
    // last is the first index after the previous img tag. For example, "x<img src='p'>y" gives
    // Html("x"), Image("p"), Html("y"). Blank text between two images is dropped, so adjacent
    // images get no empty paragraph between them.
    imgTagRegex.findAll(source).forEach { match ->
        val before = source.substring(last, match.range.first)
        if (before.isNotBlank()) blocks.add(RichBlock.Html(before))
        blocks.add(RichBlock.Image(match.groupValues[1]))
        last = match.range.last + 1
    }
    // With no img tags, the whole source becomes the tail. Blank input gives an empty list, and
    // the column then draws nothing.
    val tail = source.substring(last)
    if (tail.isNotBlank()) blocks.add(RichBlock.Html(tail))
    return blocks
}

/**
 * 富文本（HTML）展示：文字段落 + 图片。
 * Links call [onLinkClick] with their URL, images call [onImageClick] with their src. With
 * [copyPlainOnLongClick], a long press copies the plain text to the clipboard.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RichTextWithImages(
    html: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(color = black_3, fontSize = 14.sp, lineHeight = 22.sp),
    onLinkClick: (String) -> Unit = {},
    onImageClick: (String) -> Unit = {},
    copyPlainOnLongClick: Boolean = true
) {
    val context = LocalContext.current
    val blocks = remember(html) { parseRichBlocks(html) }
    // Only Url annotations reach onLinkClick, and any other kind of LinkAnnotation is ignored. The
    // listener is rebuilt only when onLinkClick changes identity.
    val linkListener = remember(onLinkClick) {
        LinkInteractionListener { link ->
            (link as? LinkAnnotation.Url)?.let { onLinkClick(it.url) }
        }
    }
    // combinedClickable needs an onClick, so an empty one is given. Indication is null, so the
    // long press shows no ripple. On a long press, the same plain-or-HTML choice as
    // parseRichBlocks keeps the line breaks of plain input. If the clipboard service is missing,
    // nothing is copied.
    val columnModifier = if (copyPlainOnLongClick) {
        modifier.combinedClickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {},
            onLongClick = {
                val source = if (anyTagRegex.containsMatchIn(html)) html else html.replace("\n", "<br>")
                val plain = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("text", plain))
            }
        )
    } else {
        modifier
    }
    Column(modifier = columnModifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        blocks.forEach { block ->
            when (block) {
                is RichBlock.Html -> Text(
                    text = AnnotatedString.fromHtml(block.html, linkInteractionListener = linkListener),
                    style = textStyle,
                    modifier = Modifier.fillMaxWidth()
                )
                is RichBlock.Image -> AsyncImage(
                    model = block.src,
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onImageClick(block.src) }
                )
            }
        }
    }
}
