/*
 * Holds one novel's record as received, with Gson mapping the *_dictText fields by their
 * SerializedName keys, and carries it between Android components as a Parcelable. Callers read
 * nullable fields through derived getters that substitute fallbacks. formatWordCountAndUnit picks
 * a number and unit from wordCount, using thresholds chosen by LanguageUtils.isChinese.
 * writeToParcel and Creator.createFromParcel must visit the fields in exactly the same order, with
 * a leading 0/1 presence flag for each nullable number, the Boolean and the drafts list. The
 * companion CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lc.lc_484.R
import com.lc.lc_484.model.database.CacheStatus
import com.lc.lc_484.utils.AppStrings
import com.lc.lc_484.utils.LanguageUtils

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor; a
 * default applies only when a value is not supplied, and most fields stay nullable, which is why
 * the safe* getters below exist.
 */
data class NovelInfo(
    var id: String = "",
    var createBy: String? = "",
    var createTime: String? = "",        //创建时间
    var updateBy: String? = "",
    var updateTime: String? = "",
    var sysOrgCode: String? = "",
    var title: String? = "",               //书名
    var author: String? = "",          //作者（字典code/属性名）
    var authorName: String? = "",
    var coverUrl: String? = "",               //封面链接
    var description: String? = "",
    var regionId: String? = "",               //地区（字典code/属性名）
    var localeCode: String? = "",         //语言
    var category: String? = "",               //分类（字典code/属性名）
    var tags: String? = "",                   //标签（字典code/属性名）
    var status: String? = "",                    //完结状态（字典code/属性名）：1完结
    var wordCount: Int? = 0,                  //总字数
    var chapterCount: Int? = 0,               //总章节数
    var lastChapterId: String? = "",     //最新章节ID
    var collectNum: Int? = 0,                  //收藏量
    var score: Float? = 0f,                        //评分
    var recommend: String? = "",              //推荐指数
    var viewsNum: Int? = 0,                    //浏览量
    var searchNum: Int? = 0,                   //搜索量
    var readUserCount: Int? = 0,          //阅读人数
    var authorAvatar: String? = "",
    var onBookshelf: Boolean? = false,                //是否在书架上
    var ranking: Int? = -1,                            //作品排名
    var todayIncome: Int? = 0,              //作品今日收益
    var downloadCount: Int = 0,             //作品下载量
    var downloadStatus: Int = CacheStatus.IDLE.ordinal,           //下载状态
    var drafts: List<CreatorChapterListInfo>? = emptyList(),
    var recommendPhrase: String? = "",        //推荐语
    @SerializedName("author_dictText")
    var authorDictText: String? = null,
    @SerializedName("regionId_dictText")
    var regionIdDictText: String? = "",
    @SerializedName("category_dictText")
    var categoryDictText: String? = "",
    @SerializedName("tags_dictText")
    var tagsDictText: String? = "",
    @SerializedName("status_dictText")
    var statusDictText: String? = "",
    // 列表勾选状态（仅界面用，不序列化）
    @Transient var isChecked: Boolean = false
) : Parcelable {

    /**
     * 安全的getter方法，提供默认值
     */

    val safeTitle: String get() = title ?: AppStrings.get(R.string.unknown_title)

    // Falls back only on null; an empty string is returned unchanged.
    val safeDescription: String get() = description ?: ""

    val safeChapterCount: Int get() = chapterCount ?: 0

    val safeAuthorId: String get() = author ?: ""

    // authorName wins, and the author code is used only when authorName is null, so an empty
    // authorName yields an empty string rather than either fallback.
    val safeAuthorName: String get() = authorName ?: author ?: AppStrings.get(R.string.unknown_author)

    val safeAuthorAvatar: String get() = authorAvatar ?: ""

    // Prefers updateTime and uses createTime only when updateTime is null.
    val safeTime: String get() = updateTime ?: createTime ?: ""

    // Only the exact code "1" counts as completed; null or any other value gives false.
    val isSafeCompleted: Boolean get() = status == "1"

    val updateStatus: String
        get() {
            // Codes "0" and "2" share the ongoing text, "4" maps to removed, and null or any other
            // code, such as "3", maps to the unknown-status string.
            return when (status) {
                "0" -> AppStrings.get(R.string.book_status_ongoing_suffix)
                "1" -> AppStrings.get(R.string.book_status_finished)
                "2" -> AppStrings.get(R.string.book_status_ongoing_suffix)
                "4" -> AppStrings.get(R.string.book_status_removed)
                else -> AppStrings.get(R.string.status_unknown)
            }
        }

    // Uses Float.toString, so a null or zero score gives "0.0" and 4.5f gives "4.5".
    val safeScore: String get() = (score ?: 0f).toString()

    // Joins the formatter's value and unit with no separator, for example 9876 in a Chinese locale
    // gives "9876" followed by the word_unit string.
    val safeWordCount: String get() = ("${formatWordCountAndUnit(wordCount).first}${formatWordCountAndUnit(wordCount).second}").toString()

    // Returns the same pair unjoined, so the caller can place value and unit separately.
    val safeWordCountAndUnit: Pair<String, String> get() = formatWordCountAndUnit(wordCount)

    /**
     * 格式化字数和单位
     * @param wordCount 字数
     * @return Pair<String, String> 返回格式化后的数值和单位
     */
    fun formatWordCountAndUnit(wordCount: Int?): Pair<String, String> {
        // Null, zero and negative counts return before the language check, so every locale gets
        // ("0", word_unit) for them.
        if (wordCount == null || wordCount <= 0) {
            return Pair("0", AppStrings.get(R.string.word_unit)) // 默认返回0和字数单位
        }

        // Chinese groups counts by 10,000 and 100,000,000; other languages group by 1,000 and
        // 1,000,000.
        return if (LanguageUtils.isChinese()) {
            // 中文环境：万以下直接显示数字，万以上显示万字，亿以上显示亿字
            when {
                // For example, 9876 is shown as "9876" with word_unit.
                wordCount < 10000 -> {
                    // 万以下直接显示，不保留小数
                    val formattedNumber = wordCount.toString()
                    Pair(formattedNumber, AppStrings.get(R.string.word_unit))
                }
                // Counts from 10,000 to 99,999,999 are divided by 10,000.0, for example 25,000
                // gives 2.5; larger counts fall to the else branch, where the maximum Int of
                // 2,147,483,647 divides to about 21.47.
                wordCount < 100000000 -> {
                    // 万以上到亿以下显示万字
                    val wan = wordCount / 10000.0
                    val formattedWan = String.format(
                        java.util.Locale.US,
                        "",
                        wan)

                    val formattedNumber = formattedWan.trimEnd('0')
                    Pair(formattedNumber, AppStrings.get(R.string.word_unit_wan))
                }
                else -> {
                    // 亿以上显示亿字
                    val yi = wordCount / 100000000.0
                    val formattedYi = String.format(
                        java.util.Locale.US,
                        "",
                        yi)

                    val formattedNumber = formattedYi.trimEnd('0')
                    Pair(formattedNumber, AppStrings.get(R.string.word_unit_yi))
                }
            }
        } else {
            // 其他语言环境：千以下直接显示，千以上按千计，百万以上按百万计
            when {
                // For example, 999 is shown as is, while 1000 moves to the next branch.
                wordCount < 1000 -> {
                    // 千以下直接显示，不保留小数
                    val formattedNumber = wordCount.toString()
                    Pair(formattedNumber, AppStrings.get(R.string.word_unit))
                }
                // Float division keeps the fraction, for example 2,500 gives 2.5f; from 1,000,000
                // upward the else branch divides by 1,000,000f, so 3,000,000 gives 3.0f.
                wordCount < 1000000 -> {
                    // 千以上到百万以下按千计
                    val w = wordCount / 1000f
                    val formattedW = String.format(
                        java.util.Locale.US,
                        "",
                        w)

                    val formattedNumber = formattedW.trimEnd('0')
                    Pair(formattedNumber, AppStrings.get(R.string.word_unit_wan))
                }
                else -> {
                    // 百万以上按百万计
                    val m = wordCount / 1000000f
                    val formattedM = String.format(
                        java.util.Locale.US,
                        "",
                        m)

                    val formattedNumber = formattedM.trimEnd('0')
                    Pair(formattedNumber, AppStrings.get(R.string.word_unit_yi))
                }
            }
        }
    }

    /**
     * 安全获取浏览量，提供默认值
     */
    val safeViewsNum: String get() = (viewsNum ?: 0).toString()

    /**
     * 安全获取搜索量，提供默认值
     */
    val safeSearchNum: String get() = (searchNum ?: 0).toString()

    /**
     * 安全获取收藏量，提供默认值
     */
    val safeCollectNum: String get() = (collectNum ?: 0).toString()

    /**
     * 安全获取阅读人数，提供默认值
     */
    val safeReadUserCount: String get() = (readUserCount ?: 0).toString()

    /**
     * 安全获取今日收益，提供默认值
     */
    val safeTodayIncome: String get() = (todayIncome ?: 0).toString()

    /**
     * 实现 Parcelable 接口
     */
    override fun describeContents(): Int = 0

    // The order of writes here is the parcel layout, and createFromParcel reads back in the same
    // sequence; adding, removing or reordering a field on only one side misreads every later
    // value. isChecked is never written, so a restored copy always has it false.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(title)
        dest.writeString(author)
        dest.writeString(authorName)
        dest.writeString(coverUrl)
        dest.writeString(description)
        dest.writeString(regionId)
        dest.writeString(localeCode)
        dest.writeString(category)
        dest.writeString(tags)
        dest.writeString(status)
        // 可空字段先写入标记（0为null，1为有值），再写入值
        val wordCount = this.wordCount
        // The nullable-number pattern is a single 0 for null, or 1 followed by the value; for
        // example, wordCount 5000 writes 1 then 5000.
        if (wordCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(wordCount)
        }
        val chapterCount = this.chapterCount
        if (chapterCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(chapterCount)
        }
        dest.writeString(lastChapterId)
        val collectNum = this.collectNum
        if (collectNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(collectNum)
        }
        val score = this.score
        // score follows the same flag scheme but stores the value with writeFloat, so the reader
        // must use readFloat at this point.
        if (score == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(score)
        }
        dest.writeString(recommend)
        val viewsNum = this.viewsNum
        if (viewsNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(viewsNum)
        }
        val searchNum = this.searchNum
        if (searchNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(searchNum)
        }
        val readUserCount = this.readUserCount
        if (readUserCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(readUserCount)
        }
        dest.writeString(authorAvatar)
        val onBookshelf = this.onBookshelf
        if (onBookshelf == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean becomes an int after its flag, giving three layouts: null is [0], true
            // is [1, 1] and false is [1, 0].
            dest.writeInt(if (onBookshelf) 1 else 0)
        }
        val ranking = this.ranking
        if (ranking == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ranking)
        }
        val todayIncome = this.todayIncome
        if (todayIncome == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(todayIncome)
        }
        // These two non-null Ints carry no flag; by default downloadStatus holds a CacheStatus
        // ordinal, so its meaning follows that enum's declaration order.
        dest.writeInt(downloadCount)
        dest.writeInt(downloadStatus)
        // drafts is written as a flag, then the element count, then each element; an empty list
        // writes 1 and 0 and reads back as an empty list, not null.
        val drafts = this.drafts
        if (drafts == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(drafts.size)
            for (info in drafts) {
                // Each element's bytes are laid out by CreatorChapterListInfo itself and must be
                // exactly what its CREATOR consumes at the matching read.
                info.writeToParcel(dest, flags)
            }
        }
        dest.writeString(recommendPhrase)
        dest.writeString(authorDictText)
        dest.writeString(regionIdDictText)
        dest.writeString(categoryDictText)
        dest.writeString(tagsDictText)
        dest.writeString(statusDictText)
    }

    // Rebuilds a NovelInfo by consuming the parcel in the order writeToParcel produced it.
    class Creator : Parcelable.Creator<NovelInfo> {
        override fun createFromParcel(parcel: Parcel): NovelInfo {
            // Kotlin evaluates named arguments in the order they appear at the call site, so this
            // listing fixes the read sequence, and inside each if the flag is read before its
            // value. id uses !! because writeToParcel always writes it from a non-null property.
            return NovelInfo(
                id = parcel.readString()!!,
                createBy = parcel.readString(),
                createTime = parcel.readString(),
                updateBy = parcel.readString(),
                updateTime = parcel.readString(),
                sysOrgCode = parcel.readString(),
                title = parcel.readString(),
                author = parcel.readString(),
                authorName = parcel.readString(),
                coverUrl = parcel.readString(),
                description = parcel.readString(),
                regionId = parcel.readString(),
                localeCode = parcel.readString(),
                category = parcel.readString(),
                tags = parcel.readString(),
                status = parcel.readString(),
                wordCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                chapterCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                lastChapterId = parcel.readString(),
                collectNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                score = if (parcel.readInt() == 0) null else parcel.readFloat(),
                recommend = parcel.readString(),
                viewsNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                searchNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                readUserCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                authorAvatar = parcel.readString(),
                onBookshelf = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                ranking = if (parcel.readInt() == 0) null else parcel.readInt(),
                todayIncome = if (parcel.readInt() == 0) null else parcel.readInt(),
                downloadCount = parcel.readInt(),
                downloadStatus = parcel.readInt(),
                drafts = if (parcel.readInt() == 0) null else {
                    // The count read here sizes the list, and the loop consumes exactly that many
                    // elements before recommendPhrase is read.
                    val size = parcel.readInt()
                    val list = ArrayList<CreatorChapterListInfo>(size)
                    for (i in 0 until size) {
                        list.add(CreatorChapterListInfo.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                recommendPhrase = parcel.readString(),
                authorDictText = parcel.readString(),
                regionIdDictText = parcel.readString(),
                categoryDictText = parcel.readString(),
                tagsDictText = parcel.readString(),
                statusDictText = parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, which the Parcelable.Creator contract
         * expects callers to fill.
         */
        override fun newArray(size: Int): Array<NovelInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NovelInfo> = Creator()
    }
}
