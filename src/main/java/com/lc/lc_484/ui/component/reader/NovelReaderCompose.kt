/*
 * Hosts one native PageView inside Compose and keeps its PageLoader in step with two view models.
 * The view is built once with a NetPageLoader. A one-time effect hands that loader to
 * ReaderViewModel and installs a page-change listener that fetches chapter text through
 * DownloadViewModel when the loader asks for it. A second effect, keyed on the novel and chapter
 * list, rebuilds the BookBean and its TxtChapter list. Three further effects push collected
 * content, reading settings and stored reading records into the same loader. Every effect returns
 * early when the view has no loader, and on disposal the loader's current record is saved locally
 * and sent to the server.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.model.database.ReadingRecord
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.ReaderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sjj.ext.dpToPx
import sjj.novel.view.reader.bean.BookBean
import sjj.novel.view.reader.bean.BookRecordBean
import sjj.novel.view.reader.page.ChapterPageCache
import sjj.novel.view.reader.page.CustomPageStyle
import sjj.novel.view.reader.page.CustomPageStyleInfo
import sjj.novel.view.reader.page.NetPageLoader
import sjj.novel.view.reader.page.PageLoader
import sjj.novel.view.reader.page.PageMode
import sjj.novel.view.reader.page.PageView
import sjj.novel.view.reader.page.TxtChapter
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * chapterNo is matched against ChapterInfo.chapterNo, not used as a list index. Any value above 0
 * counts as explicit navigation and overrides the stored reading record, while 0 falls back to
 * that record.
 */
@Composable
fun NovelReaderCompose(
    modifier: Modifier = Modifier,
    viewModel: ReaderViewModel,
    downloadViewModel: DownloadViewModel,
    novelId: String,
    currentNovelInfo: NovelInfo,
    chapterList: List<ChapterInfo>,
    chapterNo: Int = 0,
    onUnlockClick: (ChapterInfo) -> Unit,
    onPageTouchListener: PageView.TouchListener
) {
    val context = LocalContext.current
    // 收集后台ViewModel已经加载的数据（用于展示）
    val chapterContentList by downloadViewModel.chapterContentList.collectAsStateWithLifecycle()
    // 阅读设置相关
    val readPageConfig by viewModel.readPageConfig.collectAsStateWithLifecycle()

    // This record has two uses: it picks the starting chapter when chapterNo is 0, and it keys the
    // effect near the end that repositions the loader.
    val readingRecord by downloadViewModel.readingRecord.collectAsState()

    // PageView 只创建一次，始终使用 NetPageLoader
    val view = remember { PageView(context, NetPageLoader()).apply {
        // 设置外部触摸监听
        setTouchListener(onPageTouchListener)
    } }

    // The scope is tied to this composition, so chapter fetches launched from the listener are
    // cancelled when the reader leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // the page listener below is set once; it reads the chapter list as it is now
    val currentChapterList by rememberUpdatedState(chapterList)

    // 初始化PageLoader并设置翻页监听
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the listener and padding are installed once per entry into
        // composition, not on every recomposition.
        Timber.d("LaunchedEffect Unit")
        Timber.d("LaunchedEffect pageView = $view")
        // Without a loader, the view model never receives one and no listener is installed, so the
        // loader never triggers any fetch.
        val pageLoader = view.pageLoader
        if (pageLoader == null) {
            Timber.e("mPageLoader is null")
            return@LaunchedEffect
        }

        // 将PageLoader设置到ViewModel
        viewModel.setPageLoader(pageLoader)

        // Both padding values are converted from dp to whole pixels before they reach the loader.
        pageLoader.setPadding(dpToPx(20f).roundToInt(), dpToPx(30f).roundToInt())

        // The loader calls these callbacks itself. Any slow work is moved into coroutineScope so
        // the caller is not held up.
        pageLoader.setOnPageChangeListener(object : PageLoader.OnPageChangeListener {
            override fun requestChapters(requestChapters: MutableList<TxtChapter>) {
                Timber.d("⭐ requestChapters 请求requestChapters 请求 ${requestChapters.size} 章")

                // Chapters with a null chapterId are left out of the query. They are still walked
                // below, but they never match the result, so they keep whatever content they
                // already had.
                val chapterIds = ArrayList<String>()

                for (requestChapter in requestChapters) {
                    // 收集所有章节ID以便批量查询
                    requestChapter.chapterId?.let { chapterIds.add(it) }
                }

                // The fetch may return after the loader has moved on. That is why each branch
                // below checks the loader's current chapterPos against the chapter before opening
                // anything.
                coroutineScope.launch {
                    try {
                        val result = downloadViewModel.getChapterContentByIds(chapterIds)

                        // associateBy keeps the last entry for a repeated id. If the result holds
                        // two entries for chapter "a", only the later one is applied.
                        val chapterContentMap = result
                            .associateBy { it.id }

                        // 统计本地已有内容的章节数
                        val localCount = requestChapters.count {
                            val info = chapterContentMap[it.chapterId]
                            info != null && info.content?.isNotEmpty() == true
                        }

                        Timber.d("requestChapters ${requestChapters.size} 章中，$localCount 章已在本地")

                        // 应用获取到的内容
                        for (chapter in requestChapters) {
                            // Chapters absent from the result are left untouched, so their earlier
                            // content and unlocked flag stay as they were.
                            val chapterInfo = chapterContentMap[chapter.chapterId]
                            if (chapterInfo != null) {
                                // 设置内容到TxtChapter
                                chapter.setContent(chapterInfo.content)
                                // 设置未锁定状态
                                chapter.unlocked = chapterInfo.isUnlocked

                            }
                        }

                        val pl = pageLoader!!

                        // 打开章节 - 确保章节被正确加载
                        // 检查是否有需要打开的章节
                        for (chapter in requestChapters) {
                            // Each chapter with text is opened only when it is the loader's
                            // current chapter under status 1, 3 or 4. Under status 2 it is
                            // preloaded only when it is the next chapter. For example, with
                            // chapterPos 7 and status 2, the chapter with index 8 triggers
                            // preLoadNextChapter.
                            Timber.d("处理章节: ${chapter.title}, hasContent: ${chapter.content?.length}")

                            // 如果章节有内容，确保能打开
                            if (chapter.content?.isNotEmpty() == true) {
                                // 如果是正在加载中的章节，主动触发打开
                                if (pl.pageStatus == 1 ||
                                    pl.pageStatus == 3 ||
                                    pl.pageStatus == 4) {

                                    if (pl.chapterPos == chapter.chapterIndex) {
                                        pl.openChapter()
                                    }
                                }
                                // 如果是预加载的下一章，确保它是激活状态
                                else if (pl.pageStatus == 2 &&
                                            pl.chapterPos == chapter.chapterIndex - 1) {

                                    pl.preLoadNextChapter()
                                }
                            } else {
                                // A current chapter that still has no text is reopened under the
                                // same statuses, so the loader re-evaluates it instead of waiting.
                                Timber.w("章节内容为空: ${chapter.title}")
                                // 如果是当前章节但内容为空，尝试重新打开以触发错误状态或刷新
                                if ((pl.pageStatus == 1 ||
                                    pl.pageStatus == 3 ||
                                    pl.pageStatus == 4) &&
                                    pl.chapterPos == chapter.chapterIndex) {
                                     pl.openChapter()
                                }
                            }
                        }

                        // Surrounding chapters are cached only when every requested chapter came
                        // back with text.
                        if (localCount == requestChapters.size) {
                            // 所有章节都在本地，可以缓存周边章节
                            // 使用批量缓存方法，一次性请求周边5章
                            val maxChapterIndex = requestChapters.firstOrNull()?.chapterIndex ?: 0
                            if (maxChapterIndex > 0) {
                                // A child coroutine is used here, so the background caching does
                                // not hold up the rest of this block.
                                launch {
                                    downloadViewModel.cacheSurroundingChaptersBackground(
                                        novelId, maxChapterIndex, 5
                                    )
                                }
                            }
                        } else {
                            // 部分章节缺失，使用保守的预加载策略
                            Timber.d("部分章节内容缺失，使用保守预加载策略")
                        }
                    } catch (e: Exception) {
                        // A failure is only logged. The requested chapters keep whatever content
                        // was applied before the exception.
                        Timber.e(e, "获取章节内容失败")
                    }
                }
            }

            // Progress changes are only logged here. Saving happens when the composable is
            // disposed.
            override fun onBookRecordChange(bean: BookRecordBean) {
                // 记录进度变化
                Timber.d("onBookRecordChange $bean")
            }

            override fun onNeedUnlocked(txtChapter: TxtChapter) {
                // 处理解锁
                Timber.d("onNeedUnlocked txtChapter = ${txtChapter.title}")
                // Only chapters explicitly marked locked (unlocked == false) reach onUnlockClick.
                // A null flag or an unknown id does nothing. Reading currentChapterList means the
                // latest list is searched, not the one captured when the listener was made.
                val chapterInfo = currentChapterList.firstOrNull { it.id == txtChapter.chapterId && it.unlocked == false }
                if (chapterInfo != null) {
                    onUnlockClick(chapterInfo)
                }
            }
        })
    }

    // 页面离开时保存阅读记录（退出阅读页面时）
    DisposableEffect(Unit) {
        onDispose {
            Timber.d("DisposableEffect onDispose")
            // If there is no loader, or the loader has no record, nothing is saved on exit.
            val pageLoader = view.pageLoader ?: run {
                return@onDispose
            }

            val record = pageLoader.record ?: return@onDispose

            // 退出阅读器时，保存阅读记录并同步到服务器
            downloadViewModel.updateReadRecord(record.let {
                // The loader's chapter position becomes chapterIndex, and its page position
                // becomes offest.
                ReadingRecord(
                    bookId = it.bookId,
                    chapterIndex = it.chapter,
                    isEnd = it.isEnd,
                    offest = it.pagePos
                )
            })

            downloadViewModel.saveRecordWithServer(record.let {
                // The server copy carries only the chapter id, the book id, and the loader's
                // chapter position as chapterNo.
                ChapterInfo(
                    id = it.chapterId,
                    novelId = it.bookId,
                    chapterNo = it.chapter
                )
            })
        }
    }

    // 当小说ID或章节列表变化时，重新初始化阅读器
    // 这确保了从目录点击不同章节时，阅读器能够正确创建BookBean并设置初始位置
    LaunchedEffect(novelId, chapterList) {
        // Because novelId and chapterList are keys, a change to either cancels any pass still
        // running and starts a new one.
        Timber.d("LaunchedEffect [初始化] novelId=$novelId, chapterList.size=${chapterList.size}")

        // 如果章节列表为空，等待数据加载
        if (chapterList.isEmpty()) {
            Timber.d("章节列表为空，等待加载...")
            return@LaunchedEffect
        }

        val pageLoader = view.pageLoader
        if (pageLoader == null) {
            Timber.e("mPageLoader is null")
            return@LaunchedEffect
        }

        // 切换小说时重置本地章节缓存，避免章节索引与其他小说混淆
        withContext(Dispatchers.Default) {
            ChapterPageCache.resetId(novelId)

            // 确定目标章节索引
            // 如果有 chapterNo 参数（从目录点击），使用 chapterNo 定位章节
            // 否则使用阅读记录定位
            var targetChapterIndex = 0
            var isExplicitNavigation = false

            // Example: chapterNo 15 found at list index 14 gives target 14. If no entry has
            // chapterNo 15, the target stays 0, but the navigation still counts as explicit, so
            // the reader is forced to the first chapter.
            if (chapterNo > 0) {
                // 从目录点击，使用 chapterNo 定位
                isExplicitNavigation = true
                val foundIndex = chapterList.indexOfFirst { it.chapterNo == chapterNo }
                if (foundIndex >= 0) {
                    targetChapterIndex = foundIndex
                }
            } else readingRecord?.let { record ->
                // 从书籍详情/首页打开，使用阅读记录定位
                targetChapterIndex = if (record.isEnd) {
                    record.chapterIndex + 1
                } else {
                    record.chapterIndex
                }

                // 确保章节索引有效
                if (targetChapterIndex >= chapterList.size || targetChapterIndex < 0) {
                    targetChapterIndex = 0
                }
            }

            val targetChapter = chapterList.getOrNull(targetChapterIndex)
                ?: chapterList.firstOrNull()

            // 预先加载目标章节的内容
            val contentMap = chapterContentList.associateBy { it.id }.toMutableMap()
            if (targetChapter != null) {
                // Only the target chapter is fetched, and only when it is missing. On failure it
                // is built without text, and the loader's request callback can fetch it later.
                if (!contentMap.containsKey(targetChapter.id)) {
                    try {
                        val contents = downloadViewModel.getChapterContentByIds(listOf(targetChapter.id))
                        if (contents.isNotEmpty()) {
                            contentMap[targetChapter.id] = contents[0]
                            Timber.d("预加载目标章节内容成功: ${targetChapter.title}")
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "预加载目标章节内容失败")
                    }
                }
            }

            // 创建BookBean对象
            val newBook = BookBean().apply {
                id = currentNovelInfo.id
                title = currentNovelInfo.title
                author = currentNovelInfo.author
                shortIntro = currentNovelInfo.description
                cover = currentNovelInfo.coverUrl
            }

            // 将章节列表转换为TxtChapter列表
            val newChapterList = ArrayList<TxtChapter>(chapterList.size)
            for ((index, chapter) in chapterList.withIndex()) {
                val txtChapter = TxtChapter().apply {
                    bookId = chapter.novelId
                    chapterId = chapter.id
                    title = chapter.title
                    // 优先使用预加载的内容，其次使用全局内容列表
                    setContent(contentMap[chapter.id]?.content)

                    // chapterIndex is the position in chapterList, which is what the loader, the
                    // page cache and the reading records use. A null unlocked flag is treated as
                    // unlocked.
                    chapterIndex = index
                    unlocked = chapter.unlocked ?: true
                }
                newChapterList.add(txtChapter)
            }
            newBook.bookChapterList = newChapterList

            withContext(Dispatchers.Main) {
                // 关闭之前的书籍并设置新书籍
                pageLoader!!.closeBook()
                pageLoader!!.setMCollBook(newBook)

                // 强制定位到点击的章节
                if (isExplicitNavigation) {
                    Timber.d("强制定位到点击章节: index=$targetChapterIndex, title=${targetChapter?.title}")

                    val record = BookRecordBean().apply {
                        bookId = novelId
                        chapter = targetChapterIndex
                        pagePos = 0
                        chapterId = targetChapter?.id
                    }
                    pageLoader!!.setBookRecord(record)

                    // 强制更新DB记录，覆盖旧的进度
                    if (targetChapter != null) {
                        // Writes page 0 of the chosen chapter with isEnd false, replacing whatever
                        // progress was stored for this book.
                        downloadViewModel.updateReadRecord(
                            ReadingRecord(
                                bookId = novelId,
                                chapterIndex = targetChapterIndex,
                                offest = 0,
                                isEnd = false
                            )
                        )
                    }
                }

                Timber.i("刷新章节信息，章节数：${chapterList.size}")

                // 设置章节数据并触发PageLoader.setMCollBook流程
                pageLoader!!.refreshChapterList()
            }
        }
    }

    // 当chapterContentList变化时更新章节内容到pageLoader
    LaunchedEffect(chapterContentList) {
        Timber.d("LaunchedEffect [内容更新] chapterContentList.size=${chapterContentList.size}")

        // 如果章节内容列表为空，直接返回
        if (chapterContentList.isEmpty()) {
            return@LaunchedEffect
        }

        // Like the other effects, this one reruns whenever the collected content list changes.
        val pageLoader = view.pageLoader ?: return@LaunchedEffect

        // 检查章节是否已打开
        if (!pageLoader.isChapterOpen) {
            Timber.d("章节未打开，跳过内容更新")
            return@LaunchedEffect
        }

        // 构建需要更新的章节列表
        val updatedChapterList = ArrayList<TxtChapter>()
        // Each content entry is matched by id against the loader's own chapter list. Entries with
        // no match are ignored.
        for (chapterContent in chapterContentList) {
            // 使用PageLoader的chapterCategory查找章节
            val chapters = pageLoader.chapterCategory
            var txtChapter: TxtChapter? = null

            // 检查chapters是否可用且有数据
            if (chapters != null && chapters.isNotEmpty()) {
                // 在已有的TxtChapter列表中查找匹配的chapterId
                txtChapter = chapters.find { it.chapterId == chapterContent.id }
            }

            if (txtChapter != null) {
                // 复用已有的TxtChapter对象，更新内容
                txtChapter.setContent(chapterContent.content)
                // A null unlocked flag is treated as unlocked, the same rule used when the list
                // was built.
                txtChapter.unlocked = chapterContent.unlocked ?: true

                // 清除PageCache缓存，强制重新计算页面
                ChapterPageCache.remove(txtChapter.chapterIndex)

                Timber.d("更新章节内容: ${chapterContent.title}, contentLength=${chapterContent.content?.length ?: 0}")
                updatedChapterList.add(txtChapter)
            }
        }

        // 如果有更新的章节，重新加载当前页面
        if (updatedChapterList.isNotEmpty()) {
            // Only a change to the chapter being read forces an immediate reload. Other updated
            // chapters pick up their text when they are opened.
            if (updatedChapterList.any { it.chapterIndex == pageLoader.chapterPos }) {
                Timber.d("当前章节内容已更新，重新加载页面")
                pageLoader.reloadPages()
            }
        }
    }

    // 阅读配置变化时，更新PageLoader配置
    LaunchedEffect(readPageConfig) {
        // This effect reruns on every settings change and reapplies the whole configuration, not
        // just the field that changed.
        val pageLoader = view.pageLoader ?: return@LaunchedEffect

        // 应用配置
        pageLoader.pageMode = PageMode.getByIndex(readPageConfig.pageMode)
        // Font size is converted from dp to whole pixels, while line spacing is passed through
        // unchanged.
        pageLoader.setTextSize(dpToPx(readPageConfig.fontSize.toFloat()).roundToInt(), readPageConfig.lineSpacing)

        // 设置页面样式
        pageLoader.pageStyle = CustomPageStyle(
            CustomPageStyleInfo().apply {
                // Labels and body text share the same colour. Every colour is narrowed with
                // toInt() before being stored in the style.
                labelColor = readPageConfig.textColor.toInt()
                chapterTitleColor = readPageConfig.chapterColor.toInt()
                chapterContentColor = readPageConfig.textColor.toInt()
                backgroundColor = readPageConfig.backgroundColor.toInt()
                dark = readPageConfig.isDarkMode
                builtin = true
            }
        )
    }


    // 阅读记录变化时，定位到记录的位置
    LaunchedEffect(readingRecord) {
        Timber.d("LaunchedEffect readingRecord = $readingRecord")
        val record = readingRecord ?: return@LaunchedEffect
        val pageLoader = view.pageLoader ?: return@LaunchedEffect

        // 如果已经在阅读相同章节，无需更新
        if (pageLoader.chapterPos == record.chapterIndex && pageLoader.isChapterOpen) {
            return@LaunchedEffect
        }

        val readRecord = BookRecordBean().apply {
            bookId = record.bookId
            chapter = if (record.isEnd) {
                record.chapterIndex + 1
            } else {
                record.chapterIndex
            }
            // After this clamp the chapter stays within the chapter list, and never goes past
            // record.chapterIndex when there is no next chapter.
            chapter = chapter.coerceAtLeast(0).coerceAtMost(maxOf(record.chapterIndex, currentChapterList.lastIndex))
            // Example: in a list whose lastIndex is 9, a finished record at index 4 gives chapter
            // 5 and page 0. A finished record at index 9 is clamped back to 9 and keeps its stored
            // offest.
            pagePos = if (record.isEnd && chapter > record.chapterIndex) 0 else record.offest
            isEnd = record.isEnd
        }
        pageLoader.setBookRecord(readRecord)

    }


    // 使用AndroidView集成原生PageView
    AndroidView(
        factory = { view },
        modifier = Modifier.fillMaxSize(),
        update = { pageView ->
            // 注册章节切换回调
            viewModel.setCallback("chapter") { action ->
                pageView.pageLoader?.let { pageLoader ->
                    if (action == "prev") {
                        // Only "prev" and "next" move the loader. Any other action just refreshes
                        // the chapter index, and only while the loader exists.
                        pageLoader.skipPreChapter()
                    } else if (action == "next") {
                        pageLoader.skipNextChapter()
                    }

                    viewModel.refreshChapterIndex()
                }
            }

            pageView.setTouchListener(onPageTouchListener)
        }
    )
}
