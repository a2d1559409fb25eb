/*
 * Holds one short-drama record, as filled from JSON by Gson and as handed between Android
 * components through a Parcel. The @SerializedName annotations map the dictionary-translation
 * keys. The derived getters turn the nullable fields into display values: empty strings, zero,
 * localized placeholder text from AppStrings, or counts formatted by CountFormatUtils.
 * writeToParcel and CREATOR.createFromParcel must walk the fields in exactly the same order. Each
 * nullable number, boolean or nested EpisodeInfo is preceded by the same 1/0 presence int, so any
 * new field has to be inserted at matching positions in both.
 */
package com.lc.lc_484.model.response.video

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lc.lc_484.R
import com.lc.lc_484.utils.AppStrings
import com.lc.lc_484.utils.CountFormatUtils

/**
 * The defaults apply only when an argument is left out. Explicit nulls, such as those passed by
 * createFromParcel, keep the fields null, so the safe and is helpers are the null-tolerant way
 * to read them.
 */
data class PlayletInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val title: String? = "",
    val description: String? = "",
    val coverImage: String? = "",
    val episodeCount: Int? = 0,
    val status: String? = "", // 状态
    val izRecommend: String? = "", // 是否推荐 ：1=推荐
    val izAiPlaylet: String? = "Y", // 是否ai短剧：Y=是，N=否
    val regionId: String? = "", // 地区ID
    val unlockPrice: Double? = 0.0, // 解锁价格
    val views: Int? = 0, // 浏览量
    val collects: Int? = 0, // 收藏数量
    val tags: String? = "", // 标签
    val category: String? = "",// 分类
    val beginFeeNo: Int? = 0, // 起始收费集号
    val price: Double? = 0.0, // 上架价格
    val localeCode: String? = "", // 本地化编码
    val launchTime: String? = "", // 上架时间
    val izReservable: String? = "", // 是否可预约：Y=是，N=否
    val author: String? = "", // 作者
    val likeCnt: Int? = 0, // 点赞量
    val searchCnt: Int? = 0, // 搜索量
    val shareCnt: Int? = 0, // 分享量
    val heats: Int? = 0, // 热度
    val collected: Boolean? = false, // 是否收藏（用户相关）
    val reserved: Boolean? = false, // 是否已预约（用户相关）
    val reservationId: String? = null, // 预约ID（用户相关）

    val categoryName: String? = null, // 分类名称
    val tagText: String? = null, // 标签文本
    val firstEpisode: EpisodeInfo? = null, // 第一集
    val lastEpisode: EpisodeInfo? = null, // 最后一集
    val likedEpisodeNo: Int? = null, // 点赞的分集编号
    val likedEpisodeId: String? = null, // 点赞的分集ID

    // 字典翻译字段
    @SerializedName(value = "status_dictText")
    val statusDictText: String? = "", // 状态字典文本
    @SerializedName(value = "regionId_dictText")
    val regionIdDictText: String? = "", // 地区ID字典文本
    @SerializedName(value = "tags_dictText")
    val tagsDictText: String? = "", // 标签字典文本
    @SerializedName(value = "category_dictText")
    val categoryDictText: String? = "" // 分类字典文本
) : Parcelable {

    /**
     * 安全获取ID（空值兜底）
     */
    val safeId: String
        get() = id.orEmpty()

    /**
     * 安全获取标题（空值兜底）
     */
    val safeTitle: String
        get() = title.takeUnless { it.isNullOrBlank() }
            ?: AppStrings.get(R.string.unknown_title)

    /**
     * 安全获取描述（空值兜底）
     */
    val safeDescription: String
        get() = description.takeUnless { it.isNullOrBlank() }
            ?: ""

    /**
     * 安全获取封面图（空值兜底）
     */
    val safeCoverUrl: String
        get() = coverImage.takeUnless { it.isNullOrBlank() }
            ?: ""

    /**
     * 安全获取集数（空值兜底，默认0）
     */
    val safeEpisodeCount: Int
        get() = episodeCount ?: 0

    /**
     * 点赞的分集编号（兜底），无有效值时取最后一集编号或0
     */
    val safeLikedEpisodeNo: Int
        get() =
            likedEpisodeNo ?: lastEpisode?.safeSerialNo ?: 0

    /**
     * 点赞的分集ID（兜底）
     */
    val safeLikedEpisodeId: String
        get() = likedEpisodeId.takeUnless { it.isNullOrBlank() }
            ?: ""

    /**
     * 安全获取状态（空值兜底，使用字典文本）
     */
    val safeStatus: String
        get() = statusDictText.takeUnless { it.isNullOrBlank() }
            ?: AppStrings.get(R.string.unknown_status)

    /**
     * 获取状态文本（1连载中 2已完结，其他取字典文本）
     */
    val safeStatusText: String
        get() = when (status) {
            "1" -> AppStrings.get(R.string.playlet_status_ongoing)
            "2" -> AppStrings.get(R.string.playlet_status_finished)
            else -> statusDictText ?: AppStrings.get(R.string.status_unknown)
        }

    /**
     * 获取完整状态文本（状态 + 集数）
     */
    val safeFullStatusText: String
        get() =
            AppStrings.get(R.string.playlet_full_status_format, safeStatusText, safeEpisodeCount)

    /**
     * 安全获取分类（空值兜底，使用分类字典文本）
     */
    val safeCategory: String
        get() = categoryDictText.takeUnless { it.isNullOrBlank() }
            ?: AppStrings.get(R.string.category_uncategorized)

    /**
     * 安全获取标签（空值兜底，使用标签字典文本）
     */
    val safeTags: String
        get() = tagsDictText.takeUnless { it.isNullOrBlank() }
            ?: ""

    // Joins the category text and the formatted heat through the tag_desc_format resource. Each
    // part brings its own fallback, so a record with blank categoryDictText and null heats still
    // yields the uncategorized label plus the formatted 0.
    val safeTagDesc: String
        get() {
            // The arguments go category first, then heat, and that order must match the
            // placeholders in tag_desc_format.
            return AppStrings.get(R.string.tag_desc_format, safeCategory, safeHeatValueStr)
        }

    /**
     * 获取标签列表（解析标签字符串为List）
     */
    val safeTagList: List<String>
        get() {
            // Reads tagsDictText, not tags, and splits on bare commas without trimming, so "A, B"
            // gives "A" and " B". Blank pieces from ",," or a trailing comma are dropped, and null
            // or an empty string both end as an empty list.
            return tagsDictText?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        }

    /**
     * 安全获取作者（空值兜底）
     */
    val safeAuthor: String
        get() = author.takeUnless { it.isNullOrBlank() }
            ?: AppStrings.get(R.string.unknown_author)

    /**
     * 安全获取地区文本（空值兜底，使用地区字典文本）
     */
    val safeRegion: String
        get() = regionIdDictText.takeUnless { it.isNullOrBlank() }
            ?: ""

    /**
     * 安全获取当前价格（空值兜底，默认0.0）
     */
    val safePrice: Double
        get() = price ?: 0.0

    /**
     * 安全获取解锁价格（空值兜底，默认0.0）
     */
    val safeUnlockPrice: Double
        get() = unlockPrice ?: 0.0

    /**
     * 安全获取收藏状态（空值兜底，默认false）
     */
    val isSafeCollected: Boolean
        get() = collected ?: false

    /**
     * 检查是否已预约（兼容空值）
     */
    fun isReserved(): Boolean = reserved == true

    /**
     * 检查是否可预约（izReservable=Y）
     */
    fun isReservable(): Boolean = izReservable.equals("Y", ignoreCase = true)

    /**
     * 是否为AI短剧（izAiPlaylet不为N）
     */
    fun isAiPlaylet(): Boolean = !izAiPlaylet.equals("N", ignoreCase = true)

    /**
     * 收藏数（格式化）
     */
    val safeCollectCount: String
        get() {
            // A null count is formatted as 0 rather than left blank. All the formatted count
            // getters route through formatCount, so they share one display style.
            return formatCount(collects ?: 0)
        }

    /**
     * 分享数（格式化）
     */
    val safeShareCount: String
        get() {
            return formatCount(shareCnt ?: 0)
        }

    /**
     * 热度（格式化）
     */
    val safeHeatValueStr: String
        get() {
            // Also feeds safeTagDesc, so any change in how heat is formatted shows up there too.
            return formatCount(heats ?: 0)
        }

    /**
     * 搜索量（格式化）
     */
    val safeSearchCntStr: String
        get() {
            return formatCount(searchCnt ?: 0)
        }

    /**
     * 通用数量格式化
     *
     * @param count 数量
     * @return 格式化后的字符串
     */
    private fun formatCount(count: Int): String = CountFormatUtils.format(count)

    /**
     * 检查是否免费（价格不大于0）
     */
    fun isFree(): Boolean = (price ?: 0.0) <= 0.0

    /**
     * 安全获取起始收费集号（兜底默认1）
     */
    val safeBeginFeeNo: Int
        get() = beginFeeNo ?: 1

    /**
     * 是否推荐（1=推荐）
     */
    fun isRecommended(): Boolean = izRecommend == "1"

    // Returns 0 because the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int = 0
    // Strings go straight through writeString, which stores null itself. Ints, doubles, booleans
    // and nested episodes get a leading int, 0 for null or 1 for present, because writeInt and
    // writeDouble cannot carry null. For example, episodeCount 12 writes 1 then 12, while null
    // writes a single 0 and the reader skips the value.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(coverImage)
        // Each such block writes one int when the value is null and two values otherwise. The
        // reader depends on that count to stay aligned with every later field.
        if (episodeCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(episodeCount)
        }
        dest.writeString(status)
        dest.writeString(izRecommend)
        dest.writeString(izAiPlaylet)
        dest.writeString(regionId)
        // Written with writeDouble after the flag, so createFromParcel must use readDouble at this
        // same position. Reading it as an int would shift every later field.
        if (unlockPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(unlockPrice)
        }
        if (views == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(views)
        }
        if (collects == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(collects)
        }
        dest.writeString(tags)
        dest.writeString(category)
        // The flag keeps null apart from 0 across the round trip. That matters because
        // safeBeginFeeNo turns null into 1 but keeps an explicit 0.
        if (beginFeeNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(beginFeeNo)
        }
        // isFree treats null and 0.0 alike, but the flag still preserves which one arrived, for
        // code that reads price directly.
        if (price == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(price)
        }
        dest.writeString(localeCode)
        dest.writeString(launchTime)
        dest.writeString(izReservable)
        dest.writeString(author)
        if (likeCnt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likeCnt)
        }
        if (searchCnt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(searchCnt)
        }
        if (shareCnt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(shareCnt)
        }
        if (heats == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(heats)
        }
        // Booleans become a flag and then 1 or 0, so all three states survive. Null writes 0,
        // false writes 1 then 0, and true writes 1 then 1.
        if (collected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (collected) 1 else 0)
        }
        if (reserved == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (reserved) 1 else 0)
        }
        dest.writeString(reservationId)
        dest.writeString(categoryName)
        dest.writeString(tagText)
        // The nested episode is written inline by its own writeToParcel, with no class name,
        // unlike writeParcelable. The reader must therefore call EpisodeInfo.CREATOR directly at
        // this exact point.
        if (firstEpisode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            firstEpisode.writeToParcel(dest, flags)
        }
        if (lastEpisode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            lastEpisode.writeToParcel(dest, flags)
        }
        // Null must survive the round trip here. safeLikedEpisodeNo falls back to the last
        // episode's serial number only when this field is null, and a stored 0 would stop that
        // fallback.
        if (likedEpisodeNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likedEpisodeNo)
        }
        dest.writeString(likedEpisodeId)
        // The four dictionary-text strings come last and are read back last, in the same order.
        dest.writeString(statusDictText)
        dest.writeString(regionIdDictText)
        dest.writeString(tagsDictText)
        dest.writeString(categoryDictText)
    }

    // Naming the companion CREATOR makes Kotlin emit a static field of that name, which is where
    // the Android framework looks for a Parcelable's creator.
    companion object CREATOR : Parcelable.Creator<PlayletInfo> {
        /**
         * Kotlin evaluates named arguments in the order written, so the reads happen top to bottom
         * and match the write order. Each flagged field calls readInt for its flag before reading
         * the value, which keeps the two calls inside one conditional in the right sequence.
         */
        override fun createFromParcel(parcel: Parcel): PlayletInfo = PlayletInfo(
            id = parcel.readString(),
            createBy = parcel.readString(),
            createTime = parcel.readString(),
            updateBy = parcel.readString(),
            updateTime = parcel.readString(),
            sysOrgCode = parcel.readString(),
            title = parcel.readString(),
            description = parcel.readString(),
            coverImage = parcel.readString(),
            episodeCount = if (parcel.readInt() == 0) null else parcel.readInt(),
            status = parcel.readString(),
            izRecommend = parcel.readString(),
            izAiPlaylet = parcel.readString(),
            regionId = parcel.readString(),
            unlockPrice = if (parcel.readInt() == 0) null else parcel.readDouble(),
            views = if (parcel.readInt() == 0) null else parcel.readInt(),
            collects = if (parcel.readInt() == 0) null else parcel.readInt(),
            tags = parcel.readString(),
            category = parcel.readString(),
            beginFeeNo = if (parcel.readInt() == 0) null else parcel.readInt(),
            price = if (parcel.readInt() == 0) null else parcel.readDouble(),
            localeCode = parcel.readString(),
            launchTime = parcel.readString(),
            izReservable = parcel.readString(),
            author = parcel.readString(),
            likeCnt = if (parcel.readInt() == 0) null else parcel.readInt(),
            searchCnt = if (parcel.readInt() == 0) null else parcel.readInt(),
            shareCnt = if (parcel.readInt() == 0) null else parcel.readInt(),
            heats = if (parcel.readInt() == 0) null else parcel.readInt(),
            collected = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            reserved = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            reservationId = parcel.readString(),
            categoryName = parcel.readString(),
            tagText = parcel.readString(),
            firstEpisode = if (parcel.readInt() == 0) null else EpisodeInfo.CREATOR.createFromParcel(parcel),
            lastEpisode = if (parcel.readInt() == 0) null else EpisodeInfo.CREATOR.createFromParcel(parcel),
            likedEpisodeNo = if (parcel.readInt() == 0) null else parcel.readInt(),
            likedEpisodeId = parcel.readString(),
            statusDictText = parcel.readString(),
            regionIdDictText = parcel.readString(),
            tagsDictText = parcel.readString(),
            categoryDictText = parcel.readString()
        )

        /**
         * Gives the framework a typed array of the requested size, with every slot null, for when
         * it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<PlayletInfo?> = arrayOfNulls(size)
    }
}
