package com.lc.lc_484.repository

import com.lc.lc_484.model.response.NovelInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import sjj.novel.view.reader.utils.GsonUtils
import sjj.novel.view.reader.utils.MMKVUtils

/**
 * 本地数据仓库
 * 管理草稿箱数据
 */
@Singleton
class LocalRepository @Inject constructor() : BaseRepository(){

    /**
     * MMKV key holding the drafts as a JSON array; renaming it leaves saved drafts unread.
     */
    private val draftBoxKey = "draftBox"

    // 草稿箱列表
    private val _draftList = MutableStateFlow<List<NovelInfo>>(emptyList())


    fun addDraft(item: NovelInfo) {
        // 尝试从 MMKV 中恢复
        getDraftList()
        // Appended after the load so the saved list is extended, not replaced by a one-item list.
        // Ids are not checked, so the same id can appear twice.
        _draftList.update { it + item }
        // 保存到 MMKV
        saveDraftList()
    }

    /**
     * Drops every entry with this id. The saved list is loaded first, as in addDraft, so the save
     * does not replace it with an empty one.
     */
    fun removeDraft(item: NovelInfo) {
        getDraftList()
        _draftList.update { list ->
            if(list.any { it.id == item.id }){
                list.filter { it.id != item.id }
            }else{
                list
            }
        }
        // 保存到 MMKV
        saveDraftList()
    }

    fun getDraftList(): List<NovelInfo> {
        // Loads only while memory is empty; afterwards memory is the source of truth. An empty or
        // unparsable value leaves the list empty.
        if(_draftList.value.isEmpty()){
            MMKVUtils.getString(draftBoxKey).let {
                if(it.isNotEmpty()){
                    _draftList.value = GsonUtils.fromJsonList(it, NovelInfo::class.java) ?: emptyList()
                }
            }
        }
        return _draftList.value
    }

    fun saveDraftList(){
        MMKVUtils.putString(draftBoxKey, GsonUtils.toJson(_draftList.value))
    }
}
