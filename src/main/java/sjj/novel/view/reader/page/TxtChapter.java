/*
 * Holds one table-of-contents entry: its ids, title, position, optional body text and an unlock
 * flag. The class has plain getters and setters and a toString for logging. An unlocked chapter is
 * the default until setUnlocked(false) is called.
 */
package sjj.novel.view.reader.page;

/**
 * 目录中的一章。正文由调用方通过 PageLoader.OnPageChangeListener.requestChapters 填入。
 */
public class TxtChapter {
    private String bookId;
    private String chapterId;
    private String title;
    // 正文，未加载时为 null
    private String content;
    // 在目录中的位置
    private int chapterIndex;
    // 是否已解锁；未解锁的章节不显示正文，翻到时回调 onNeedUnlocked
    private boolean unlocked = true;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * Named getUnlocked rather than isUnlocked, so Kotlin code reads it as the property unlocked.
     */
    public boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public String toString() {
        // Logs the body's length instead of its text; -1 marks a body that was never loaded, so it
        // can't be mistaken for an empty one with length 0.
        return "TxtChapter{chapterId='" + chapterId + "', title='" + title + "', chapterIndex=" + chapterIndex
                + ", unlocked=" + unlocked + ", contentLength=" + (content == null ? -1 : content.length()) + '}';
    }
}
