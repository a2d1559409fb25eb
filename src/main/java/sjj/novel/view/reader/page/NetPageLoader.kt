/*
 * PageLoader that counts a chapter as loaded once its content is non-empty, and asks the listener
 * for any missing text of the current and next chapter.
 */
package sjj.novel.view.reader.page

/**
 * 网络书籍的页面加载器：章节正文由调用方加载。缺正文的当前章与下一章通过
 * [PageLoader.OnPageChangeListener.requestChapters] 交给调用方，调用方填入正文后调用
 * [openChapter]（当前章）或 [preLoadNextChapter]（下一章）。未解锁的章节不请求。
 */
class NetPageLoader : PageLoader() {

    override fun hasChapterData(chapter: TxtChapter): Boolean = !chapter.content.isNullOrEmpty()

    override fun loadChapters() {
        val chapters = chapterCategory ?: return
        // On the last chapter the range reaches one past the list; getOrNull drops that position.
        val requestChapters = (chapterPos..chapterPos + 1)
            .mapNotNull { chapters.getOrNull(it) }
            .filter { it.unlocked && !hasChapterData(it) }
            .toMutableList()
        if (requestChapters.isNotEmpty()) {
            pageChangeListener?.requestChapters(requestChapters)
        }
    }
}
