package sjj.novel.view.reader.page

/**
 * 分页结果中的一页。
 *  [position] 在本章中的页码（从 0 开始）；
 *  [title] 章节标题；
 *  [titleLines] [lines] 开头属于标题的行数（只有首页有）；
 *  [lines] 本页的行，段落最后一行以 "\n" 结尾，正文段落以全角空格缩进。
 */
class TxtPage(
    val position: Int,
    val title: String,
    val titleLines: Int,
    val lines: List<String>
)
