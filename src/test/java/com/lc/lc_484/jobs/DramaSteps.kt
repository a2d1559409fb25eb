package com.lc.lc_484.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lc.lc_484.AppDriver
import org.robolectric.shadows.ShadowChoreographer

// Steps the short-drama job tests share (DramaJobsTest, DramaListJobsTest).

/**
 * From here on frames come with the looper's clock, as on a device. Unpaused, Robolectric's choreographer moves the
 * clock on by itself for each frame and runs it at once, so a running animation that never settles (the player's
 * bottom sheets) would keep the looper from ever going idle.
 */
internal fun pauseFrames() = ShadowChoreographer.setPaused(true)

/** The clickable node at the top right of the screen (the player's 更多 button, an icon without a label). */
internal fun AppDriver.topRightButton(): SemanticsNode {
    val title = visibleNodes().first { Regex("第\\d+集").matches(label(it)) && it.boundsInWindow.top < 400f }
    val y = title.boundsInWindow.center.y
    return visibleNodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.width < 300f && it.boundsInWindow.top <= y && it.boundsInWindow.bottom >= y }
        .maxBy { it.boundsInWindow.right }
}

/** Clicks [node] or the nearest clickable node above it. */
internal fun AppDriver.clickNode(node: SemanticsNode) {
    var n: SemanticsNode? = node
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    checkNotNull(n) { "nothing clickable around node ${node.id}" }.config[SemanticsActions.OnClick].action?.invoke()
    idle()
}

/** Nodes that lie at least partly on the window (pagers compose neighbouring pages off screen). */
internal fun AppDriver.visibleNodes(): List<SemanticsNode> {
    val w = activity.window.decorView.width
    val h = activity.window.decorView.height
    return nodes().filter { val b = it.boundsInWindow; b.right > 0 && b.bottom > 0 && b.left < w && b.top < h && b.width > 0 }
}

/** Every node showing [text] (as text or content description), in tree order. */
internal fun AppDriver.findAll(text: String): List<SemanticsNode> = nodes().filter { n ->
    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
}

/** Clicks the last node showing [text] (e.g. the bottom bar's tab when a page shows the same word). */
internal fun AppDriver.clickLast(text: String) {
    waitForText(text)
    clickNode(findAll(text).last())
}

/** The text or content description of [node], joined. */
internal fun AppDriver.label(node: SemanticsNode): String =
    ((node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
        (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())).joinToString("/")
