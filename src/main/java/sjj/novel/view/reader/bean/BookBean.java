/*
 * Plain holder for the book the reader opens: id, title, author, intro, cover and chapter list,
 * with getters, setters and a short toString.
 */
package sjj.novel.view.reader.bean;

import java.util.List;

import sjj.novel.view.reader.page.TxtChapter;

/**
 * 阅读器打开的书籍：基本信息与目录（章节列表）。
 */
public class BookBean {
    private String id;
    private String title;
    private String author;
    // 简介
    private String shortIntro;
    // 封面地址
    private String cover;
    // 目录，下标即章节位置（PageLoader.chapterPos）
    private List<TxtChapter> bookChapterList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns the stored list itself, not a copy. PageLoader reads it through chapterCategory, so
     * changes to this list show up in the reader.
     */
    public List<TxtChapter> getBookChapterList() {
        return bookChapterList;
    }

    public void setBookChapterList(List<TxtChapter> bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    /**
     * Prints only the id, the title and the chapter count instead of the whole list; a null list
     * counts as 0.
     */
    @Override
    public String toString() {
        return "BookBean{id='" + id + "', title='" + title + "', chapters="
                + (bookChapterList == null ? 0 : bookChapterList.size()) + '}';
    }
}
