package sjj.novel.view.reader.page

/**
 * 由 [info] 给出颜色的页面样式，赋给 PageLoader.pageStyle 后立即重绘当前页。
 */
class CustomPageStyle(val info: CustomPageStyleInfo)
