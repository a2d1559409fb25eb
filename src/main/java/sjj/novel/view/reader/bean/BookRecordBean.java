/*
 * Mutable reading position. PageLoader fills it on each chapter open and page turn and passes it
 * to onBookRecordChange. setBookRecord and refreshChapterList read it back to reopen at the same
 * place.
 */
package sjj.novel.view.reader.bean;

/**
 * 阅读记录：书籍、章节位置（目录下标）与章节内的页码。
 */
public class BookRecordBean {
    private String bookId;
    /**
     * Copied from the chapter at position chapter; null when that position lies outside the list.
     */
    private String chapterId;
    // 章节在目录中的位置
    private int chapter;
    // 当前页在本章中的位置
    private int pagePos;
    // 是否停在本章最后一页（读完本章，下次从下一章开始）
    private boolean isEnd;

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

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    /**
     * May point past the chapter's last page; PageLoader clamps it into range when the chapter
     * opens.
     */
    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public String toString() {
        return "BookRecordBean{bookId='" + bookId + "', chapterId='" + chapterId + "', chapter=" + chapter
                + ", pagePos=" + pagePos + ", isEnd=" + isEnd + '}';
    }
}
