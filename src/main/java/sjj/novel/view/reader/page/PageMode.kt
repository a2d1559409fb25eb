package sjj.novel.view.reader.page

/**
 * 翻页方式。序号即设置面板中选项的位置（覆盖、滚动、仿真、平移），保存在阅读配置里。
 */
enum class PageMode {
    // 覆盖
    COVER,

    // 滚动（上下滑动翻页）
    SCROLL,

    // 仿真
    SIMULATION,

    // 平移
    SLIDE,

    // 无动画
    NONE;

    companion object {
        /**
         * An index outside the enum gives COVER, the first mode.
         */
        fun getByIndex(index: Int): PageMode = entries.getOrElse(index) { COVER }
    }
}
