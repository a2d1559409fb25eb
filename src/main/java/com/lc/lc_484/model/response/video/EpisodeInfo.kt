/*
 * Describes one episode of a playlet and derives the values the player needs: null-safe ids,
 * titles and counts, whether the episode must be paid for, and whether it may go fullscreen. Gson
 * fills it from responses and accepts either "liked" or "isLiked" for the like flag. For passing
 * between screens it is Parcelable: writeToParcel and createFromParcel share one field order, and
 * both Int? and Boolean? fields are stored through the nullable-int helpers, so a missing value
 * survives the round trip as null.
 */
package com.lc.lc_484.model.response.video

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lc.lc_484.utils.CountFormatUtils

/**
 * 短剧分集信息（episode/pageByPlaylet，以及 PlayletInfo 的 firstEpisode / lastEpisode）
 *
 * 与 PlayletInfo 一样，默认值只在省略参数时生效；createFromParcel 显式传入的 null 会保留，
 * 所以读取时用 safe 系列属性。
 */
data class EpisodeInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val playletId: String? = "", // 所属短剧ID
    val serialNo: Int? = 0, // 集号（从1开始）
    val title: String? = "",
    val description: String? = "",
    val coverUrl: String? = "",
    val videoUrl: String? = "", // 视频地址
    val playUrl: String? = "", // 播放地址
    val duration: Int? = 0, // 时长（秒）
    val width: Int? = null, // 视频宽（像素）
    val height: Int? = null, // 视频高（像素）
    val price: Int? = 0, // 解锁价格（花币）
    val izFree: String? = "", // 是否免费：1=免费（起始收费集号之前的分集）
    val unlocked: Boolean? = false, // 是否已解锁（用户相关，免费分集也为 true）
    val likeCount: Int? = 0, // 点赞数
    @SerializedName(value = "liked", alternate = ["isLiked"])
    val isLiked: Boolean? = false, // 是否已点赞（用户相关）
    val commentCnt: Int? = 0 // 评论数
) : Parcelable {

    /** 安全获取ID（空值兜底） */
    val safeId: String get() = id.orEmpty()

    /** 所属短剧ID（空值兜底） */
    val safePlayletId: String get() = playletId.orEmpty()

    /** 集号（空值兜底，默认0） */
    val safeSerialNo: Int get() = serialNo ?: 0

    /** 标题（空值兜底） */
    val safeTitle: String get() = title.orEmpty()

    /** 描述（空值兜底） */
    val safeDescription: String get() = description.orEmpty()

    /** 封面（空值兜底） */
    val safeCoverUrl: String get() = coverUrl.orEmpty()

    /** 解锁价格（空值兜底，默认0） */
    val safePrice: Int get() = price ?: 0

    /** 是否已点赞（空值按未点赞） */
    val isSafeLiked: Boolean get() = isLiked == true

    /** 点赞数（格式化） */
    val safeLikeCount: String get() = CountFormatUtils.format(likeCount ?: 0)

    /**
     * 是否需要付费解锁：起始收费集号之前的分集免费（服务端以 izFree=1 标出），
     * 收费分集在解锁（unlocked=true）之前都需要付费。缺少 izFree 时按收费处理。
     */
    fun needPayToUnlock(): Boolean = izFree != "1" && unlocked != true

    /** 横屏视频（宽大于高）才支持切换全屏；尺寸未知时按竖屏处理 */
    fun canFullscreen(): Boolean {
        // Missing dimensions become 0, which the w > 0 and h > 0 checks reject. Example: 1920×1080
        // gives true; 1080×1920 or a null height gives false; a square 1080×1080 also gives false
        // because width must exceed height.
        val w = width ?: 0
        val h = height ?: 0
        return w > 0 && h > 0 && w > h
    }

    /**
     * Nothing here holds file descriptors, so the bitmask is 0.
     */
    override fun describeContents(): Int = 0

    // Field order here is the wire format; createFromParcel reads in exactly this sequence.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(playletId)
        writeNullableInt(dest, serialNo)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(coverUrl)
        dest.writeString(videoUrl)
        dest.writeString(playUrl)
        writeNullableInt(dest, duration)
        writeNullableInt(dest, width)
        writeNullableInt(dest, height)
        writeNullableInt(dest, price)
        dest.writeString(izFree)
        // Booleans travel as 1 or 0 inside the nullable-int encoding, so a null unlocked is
        // written as the single flag 0 and comes back as null, not false.
        writeNullableInt(dest, unlocked?.let { if (it) 1 else 0 })
        writeNullableInt(dest, likeCount)
        writeNullableInt(dest, isLiked?.let { if (it) 1 else 0 })
        writeNullableInt(dest, commentCnt)
    }

    /**
     * Naming the companion CREATOR gives EpisodeInfo the static CREATOR field Android expects on a
     * Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<EpisodeInfo> {
        // A nullable number is a presence flag (0 = null, 1 = present) followed by the value.
        private fun writeNullableInt(dest: Parcel, value: Int?) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value)
            }
        }

        /**
         * The presence flag is read before the value, and a 0 flag means no value int follows;
         * both helpers must keep this flag-then-value order.
         */
        private fun readNullableInt(parcel: Parcel): Int? =
            if (parcel.readInt() == 0) null else parcel.readInt()

        /**
         * Reads mirror writeToParcel one for one, so a single read out of step shifts every later
         * field. Boolean fields are rebuilt from ints, and any nonzero value counts as true.
         */
        override fun createFromParcel(parcel: Parcel): EpisodeInfo = EpisodeInfo(
            id = parcel.readString(),
            createBy = parcel.readString(),
            createTime = parcel.readString(),
            updateBy = parcel.readString(),
            updateTime = parcel.readString(),
            playletId = parcel.readString(),
            serialNo = readNullableInt(parcel),
            title = parcel.readString(),
            description = parcel.readString(),
            coverUrl = parcel.readString(),
            videoUrl = parcel.readString(),
            playUrl = parcel.readString(),
            duration = readNullableInt(parcel),
            width = readNullableInt(parcel),
            height = readNullableInt(parcel),
            price = readNullableInt(parcel),
            izFree = parcel.readString(),
            unlocked = readNullableInt(parcel)?.let { it != 0 },
            likeCount = readNullableInt(parcel),
            isLiked = readNullableInt(parcel)?.let { it != 0 },
            commentCnt = readNullableInt(parcel)
        )

        override fun newArray(size: Int): Array<EpisodeInfo?> = arrayOfNulls(size)
    }
}
