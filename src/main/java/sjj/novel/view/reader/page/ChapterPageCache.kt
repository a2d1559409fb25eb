/*
 * Process-wide map from chapter index to its pages, tied to a single book id.
 * PageLoader.loadPageList stores each result with a layout key and gets a hit only when the key
 * matches. All four functions are synchronized on the object.
 */
package sjj.novel.view.reader.page

/**
 * 已分页章节的缓存，按章节位置存放。每项带有分页时的排版键（书籍、正文、字号、间距、可见区域），
 * 键不同即视为失效，所以改字号或正文后不会取到旧的分页。
 */
object ChapterPageCache {
    private class Entry(val key: String, val pages: List<TxtPage>)

    private var bookId: String? = null
    private val cache = HashMap<Int, Entry>()

    /**
     * 切换书籍时清空缓存；同一本书再次调用时保留。
     */
    @Synchronized
    fun resetId(id: String) {
        if (bookId != id) {
            bookId = id
            cache.clear()
        }
    }

    /**
     * 章节正文变化后移除该章的分页，下次打开时重新分页。
     */
    @Synchronized
    fun remove(chapterIndex: Int) {
        cache.remove(chapterIndex)
    }

    @Synchronized
    internal fun get(chapterIndex: Int, key: String): List<TxtPage>? =
        cache[chapterIndex]?.takeIf { it.key == key }?.pages

    @Synchronized
    internal fun put(chapterIndex: Int, key: String, pages: List<TxtPage>) {
        // Replaces any older entry for this index, so each chapter keeps only its latest layout.
        cache[chapterIndex] = Entry(key, pages)
    }
}
