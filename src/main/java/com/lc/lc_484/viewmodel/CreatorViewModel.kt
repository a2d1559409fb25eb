/*
 * Holds the author-side screen state as flows and Compose states, and turns UI actions into calls
 * on the remote repository. Each network method runs its call inside launchWithLoading and checks
 * the response with parseResponse. It then either writes the result into a private
 * MutableStateFlow or reports it through a callback. Novel and chapter lists page the same way: a
 * refresh resets the page counter to 1 and replaces the list, while a load-more asks for the next
 * page and appends, and the counter moves only once that page succeeds. currentNovelId ties the
 * chapter refresh and load-more calls to the last novel passed to getChapterList.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.CommitChapterParam
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.CreatorChapterListInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.repository.LocalRepository
import com.lc.lc_484.repository.RemoteRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 作家相关
 */
@HiltViewModel
class CreatorViewModel @Inject constructor(
    private val repository: RemoteRepository,
    private val localRepository: LocalRepository
) : BaseViewModel(repository) {

    /**
     * Replaced on page 1 and appended on later pages by getNovelList; it stays empty until the
     * first successful load.
     */
    private val _novelListWithCreator = MutableStateFlow<List<NovelInfo>>(emptyList())
    val novelListWithCreator: StateFlow<List<NovelInfo>> = _novelListWithCreator

    /**
     * Set only through updateCreatorChapterInfo; null means no chapter is selected.
     */
    private val _currentChapterWithCreator = MutableStateFlow<CreatorChapterListInfo?>(null)
    val currentChapterInfo: StateFlow<CreatorChapterListInfo?> = _currentChapterWithCreator.asStateFlow()

    private val _chapterListWithCreator = MutableStateFlow<List<CreatorChapterListInfo>>(emptyList())
    val chapterListWithCreator: StateFlow<List<CreatorChapterListInfo>> = _chapterListWithCreator

    private val _novelCategoryListInfo = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val novelCategoryListInfo: StateFlow<List<CategoryInfo>> = _novelCategoryListInfo

    /**
     * Tag groups keyed as getNovelTagList returns them; a null result on success becomes an empty
     * map, and a failed call keeps the old map.
     */
    private val _tagListMap = MutableStateFlow<Map<String, List<TagModel>>>(emptyMap())
    val tagListMap: StateFlow<Map<String, List<TagModel>>> = _tagListMap.asStateFlow()

    private val _draftList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val draftList: StateFlow<List<NovelInfo>> = _draftList.asStateFlow()

    /**
     * Filled by getCreatorNovelInfo with the whole response result, which may be null even when
     * parseResponse accepts it.
     */
    private var _createNovelInfo = MutableStateFlow<NovelInfo?>(null)
    var createNovelInfo: StateFlow<NovelInfo?> = _createNovelInfo

    /**
     * Draft novel being edited; updateDraftInfoById and deleteDraftInfoById rewrite its drafts
     * list and do nothing while it is null.
     */
    private var _draftNovelInfo = MutableStateFlow<NovelInfo?>(null)
    var draftNovelInfo: StateFlow<NovelInfo?> = _draftNovelInfo

    // 列表数据是否需要更新
    private var _needUpdateList = MutableStateFlow<Boolean>(false)
    val needUpdateList: StateFlow<Boolean> = _needUpdateList.asStateFlow()

    // 控制是否需要从目录页再跳转到列表页
    private var _needJumpListScreen = MutableStateFlow<Boolean>(false)
    val needJumpListScreen: StateFlow<Boolean> = _needJumpListScreen.asStateFlow()

    /** ****************** 作家相关 start ****************** **/
    // 小说列表加载中
    val novelDataLoading = mutableStateOf<Boolean>(false)
    // 小说是否没有更多了
    val novelNoMore = mutableStateOf<Boolean>(false)
    // 章节列表加载中
    val chapterDataLoading = mutableStateOf<Boolean>(false)
    // 章节是否没有更多了
    val chapterNoMore = mutableStateOf<Boolean>(false)
    
    // 本地分页
    var novelPage = 1
    /**
     * Each counter holds the last page that loaded. Refresh sets it to 1 before the request, and
     * load-more leaves it alone until getNovelList or getChapterList succeeds.
     */
    var chapterPage = 1

    // 当前章节列表所属小说 id
    var currentNovelId = ""

    // ============================ 作者
    /**
     * 申请作家
     */
    fun applyCreator(
        param: ApplyCreatorParam,
        onCallback: (Boolean) -> Unit
    ) {
        // The callback receives parseResponse's result, so the caller hears about both success and
        // failure.
        launchWithLoading {
            val response = repository.applyCreator(param)
            onCallback(parseResponse(response))
        }
    }

    /**
     * 获取小说类型-分类
     */
    fun getNovelCategoryList(
        page: Int = 1,
        pageSize: Int = 10
    ) {
        launchWithLoading {
            val response = repository.getNovelCategoryList(page, pageSize)
            if (parseResponse(response)) {
                // Only the records of the requested page are kept; null result or records give an
                // empty list, and a failed response keeps the old list.
                _novelCategoryListInfo.value = response.result?.records ?: emptyList()
            }
        }
    }

    /**
     * 获取小说-标签-全部的标签
     */
    fun getNovelTagList() {
        launchWithLoading {
            val response = repository.getNovelTagList()
            if (parseResponse(response)) {
                _tagListMap.value = response.result ?: emptyMap()
            }
        }
    }

    /**
     * app端创建小说
     */
    fun createNovel(
        param: CreateNovelParam,
        onCallback: (Boolean) -> Unit
    ) {
        launchWithLoading {
            val response = repository.novelCreateWithCreator(param)
            onCallback(parseResponse(response))
        }
    }

    /**
     * 小说编辑
     */
    fun modifyNovel(
        param: CreateNovelParam,
        onCallback: (Boolean) -> Unit
    ) {
        launchWithLoading {
            val response = repository.novelEditWithCreator(param)
            onCallback(parseResponse(response))
        }
    }

    /**
     * 小说删除，同时从草稿列表中移除
     */
    fun novelDelete(novelId: String, onCallback: (Boolean) -> Unit) {
        launchWithLoading {
            val response = repository.novelDeleteWithCreator(novelId)
            val success = parseResponse(response)
            // 本地也更新一下
            if (success) {
                // Filtering by id leaves the draft list unchanged when no draft has that id.
                _draftList.update {
                    it.filter { it.id != novelId }
                }
            }
            // The callback gets the parse result; the local removal happens only when it is true.
            onCallback(success)
        }
    }

    // 小说 && content 相关的刷新函数
    fun refreshNovelCb() {
        // 刷新列表数据
        novelPage = 1
        // Loading is set true only here; getNovelList clears it as soon as any response comes
        // back, whether or not parseResponse accepts it.
        novelDataLoading.value = true
        getNovelList(pageNo = novelPage)
    }

    fun loadMoreNovelCb() {
        // The counter advances only once a page has loaded, so each load-more asks for the page
        // after the last one loaded. It only goes back to 1 through refreshNovelCb.
        getNovelList(pageNo = novelPage + 1)
    }

    /**
     * 作家获取小说列表，获取自己名下的
     */
    fun getNovelList(
        title: String = "",
        category: String = "",
        status: String = "",
        pageNo: Int = 1,
        pageSize: Int = 10
    ) {
        // Computed before launching, so a page above 1 means append. For example, after pages 1
        // and 2 have loaded, novelPage is 2 and load-more asks for page 3.
        val loadingMore = pageNo > 1
        launchWithLoading {
            val response = repository.getNovelListWithCreator(title, category, status, pageNo, pageSize)
            // Cleared before the response check, so the indicator stops even when the request
            // fails.
            novelDataLoading.value = false
            if (parseResponse(response)) {
                val data = response.result
                // A null result leaves novelNoMore false, so loading more stays possible; only a
                // non-null page whose hasMore() is false marks the end.
                novelNoMore.value = data != null && !data.hasMore()
                if (loadingMore) {
                    // The counter moves only here, after success. A failed page 3 leaves novelPage
                    // at 2, so the next load-more asks for page 3 again.
                    novelPage = pageNo
                    _novelListWithCreator.value += data?.records ?: emptyList()
                } else {
                    // A first page replaces the whole list and drops anything appended before;
                    // novelPage is not changed here.
                    _novelListWithCreator.value = (data?.records ?: emptyList())
                }
            }
        }
    }

    fun refreshChapterCb() {
        // 刷新列表数据
        chapterPage = 1
        // Set true only on refresh; getChapterList clears it once a response arrives.
        chapterDataLoading.value = true
        getChapterList(currentNovelId, pageNo = chapterPage)
    }

    fun loadMoreChapterCb() {
        // Same as loadMoreNovelCb: the page counter advances only after a page loads. currentNovelId
        // picks the novel whose chapters are loaded.
        getChapterList(currentNovelId, pageNo = chapterPage + 1)
    }

    /**
     * 获取小说下章节列表-作家版
     */
    fun getChapterList(
        novelId: String,
        title: String = "",
        status: String = "",
        pageNo: Int = 1,
        pageSize: Int = 10
    ) {
        // Stored before the request, so the refresh and load-more callbacks target this novel even
        // if this call fails.
        currentNovelId = novelId
        val loadingMore = pageNo > 1
        launchWithLoading {
            val response = repository.getChapterListWithCreator(title, novelId, status, pageNo, pageSize)
            chapterDataLoading.value = false
            if (parseResponse(response)) {
                val data = response.result
                // The paging rules match getNovelList: a null result leaves chapterNoMore false,
                // and chapterPage moves only after a successful later page.
                chapterNoMore.value = data != null && !data.hasMore()
                if (loadingMore) {
                    chapterPage = pageNo
                    _chapterListWithCreator.value += data?.records ?: emptyList()
                } else {
                    _chapterListWithCreator.value = (data?.records ?: emptyList())
                }
            }
        }
    }

    fun updateCreatorChapterInfo(item: CreatorChapterListInfo?) {
        _currentChapterWithCreator.value = item
    }

    /**
     * 查询小说信息-作家版
     */
    fun getCreatorNovelInfo(novelId: String) {
        launchWithLoading {
            // The literal 0 is passed as the second argument; the result replaces createNovelInfo
            // only when parseResponse accepts the response.
            val response = repository.getNovelInfoById(novelId, 0)
            if (parseResponse(response)) {
                _createNovelInfo.value = response.result
            }
        }
    }

    /** ========== 写作相关 ========== **/
    // 创建章节，成功后回调章节信息
    fun chapterCreate(param: CreateChapterParam, onCallback: (CreatorChapterListInfo?) -> Unit = {}) {
        launchWithLoading {
            val response = repository.chapterCreate(param)
            if (parseResponse(response)) {
                // Runs only on success and may pass a null result; on failure the caller is not
                // called back at all.
                onCallback(response.result)
            }
        }
    }

    fun chapterEdit(param: CreateChapterParam, onCallback: (CreatorChapterListInfo?) -> Unit = {}) {
        launchWithLoading {
            val response = repository.chapterEdit(param)
            if (parseResponse(response)) {
                // Like chapterCreate, the callback fires only on success, with a result that may
                // be null.
                onCallback(response.result)
            }
        }
    }

    fun chapterDelete(id: String, onCallback: (Boolean) -> Unit = {}) {
        launchWithLoading {
            val response = repository.chapterDelete(id)
            if (parseResponse(response)) {
                // The callback only ever gets true and is skipped when the delete fails; no local
                // list is changed, so callers refresh on their own.
                onCallback(true)
            }
        }
    }

    /**
     * 批量提交章节内容
     */
    fun chapterSubmit(param: CommitChapterParam, onCallback: (Boolean) -> Unit = {}) {
        launchWithLoading {
            val response = repository.chapterSubmit(param)
            if (parseResponse(response)) {
                // Same callback rule as chapterDelete: true on success, no call on failure.
                onCallback(true)
            }
        }
    }

    fun chapterPublish(param: CommitChapterParam, onSuccessCallback: () -> Unit = {}) {
        launchWithLoading {
            val response = repository.chapterPublish(param)
            if (parseResponse(response)) {
                // The success callback is the only signal; a failed publish is not reported
                // through it.
                onSuccessCallback()
            }
        }
    }

    /**
     * 获取草稿箱列表数据
     */
    fun getMyDraftList() {
        launchWithLoading {
            val response = repository.getMyDraftList()
            if (parseResponse(response)) {
                // Replaces the whole draft list; a null result on success empties it.
                _draftList.value = response.result ?: emptyList()
            }
        }
    }

    fun setDraftNovelInfo(record: NovelInfo?) {
        _draftNovelInfo.value = record
    }

    /**
     * 更新草稿章节信息
     */
    fun updateDraftInfoById(chapterId: String, newDraft: CreatorChapterListInfo) {
        // apply on a null value skips the block, so nothing happens while no draft novel is set.
        // The change is published through copy rather than by changing the held object.
        _draftNovelInfo.value?.apply {
            // map keeps order and size; an unknown chapterId leaves every entry as it was, and
            // null drafts stay null.
            val list = drafts?.map { if (it.id == chapterId) newDraft else it }
            _draftNovelInfo.value = copy(drafts = list)
        }
    }

    /**
     * 删除草稿章节
     */
    fun deleteDraftInfoById(chapterId: String) {
        _draftNovelInfo.value?.apply {
            // Removes every draft with that id; null drafts stay null.
            val list = drafts?.filterNot { it.id == chapterId }
            _draftNovelInfo.value = copy(drafts = list)
        }
    }

    /**
     * 更新列表是否需要刷新的状态标志位
     */
    fun updateNeedUpdateListState(needUpdate: Boolean) {
        // The flag stays as set until a caller resets it with false.
        _needUpdateList.value = needUpdate
    }

    fun updateNeedJumpListScreen(needJump: Boolean) {
        // Like updateNeedUpdateListState, this is a plain setter whose value persists until
        // changed.
        _needJumpListScreen.value = needJump
    }
    /** ****************** 作家相关 end ****************** **/
}
