/*
 * Holds the text of a book's chapter, built by the companion invoke as if by a constructor.
 * Equality and hashing use chapterIndex, bookId, content and contentError only, so pageIndex and
 * nextPageUrl do not affect them.
 */
package sjj.novel.view.reader.bean

import java.util.IllegalFormatException

/**
 * 章节内容
 */
class ChapterContent {
    var bookId: String = ""
    var chapterIndex: Int = 0
    var pageIndex: Int = 0
    var content: String? = null
    var contentError: Boolean = false
    var nextPageUrl: String? = null

    fun format(): CharSequence {
        // String.format with no arguments turns %% into %, while a specifier such as %d throws and
        // the raw content is returned; null content gives an empty string.
        return if (content != null) try { String.format(content!!) } catch (e: IllegalFormatException) { content!! } else ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChapterContent

        if (chapterIndex != other.chapterIndex) return false
        if (bookId != other.bookId) return false
        if (content != other.content) return false
        if (contentError != other.contentError) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chapterIndex
        result = 31 * result + bookId.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + contentError.hashCode()
        return result
    }

    companion object {
        operator fun invoke(bookId: String, chapterIndex: Int, chapterContent: String, contentError: Boolean = false) = ChapterContent().apply {
            this.bookId = bookId
            this.chapterIndex = chapterIndex
            this.content = chapterContent
            this.contentError = contentError
        }
    }
}
