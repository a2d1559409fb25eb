/*
 * Models the signed-in user's profile and exposes null-free views of it, overriding the shared
 * BaseUserInfo properties and adding ones for invite, real-name and count fields. Every field is
 * nullable because the server may send nulls, so UI code reads the safe* properties instead of the
 * raw ones. The class implements Parcelable by hand: writeToParcel and CREATOR.createFromParcel
 * walk the same 24 fields in the same order, strings directly and Int? fields through the
 * flag-and-value helpers in the companion. Adding or moving a field means changing both sides at
 * the same position.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lc.lc_484.R
import com.lc.lc_484.ext.desensitizePhone

/**
 * 当前登录用户信息（GET user、登录结果里的 userInfo）
 *
 * 与 TargetUserInfo 字段相同，另有只对本人下发的邀请人、身份证号、实名手机号、青少年模式。
 * type："1" 为创作者；izRealnameAuth："0" 未认证 "1" 已认证 "2" 未通过 "3" 审核中。
 * 默认值只在省略参数时生效，读取时用 safe 系列属性。
 */
data class UserInfo(
    val id: String? = "",
    val createTime: String? = "",
    val username: String? = "",
    val nickname: String? = "",
    val avatar: String? = "",
    val phoneNum: String? = "",
    val email: String? = "",
    val type: String? = "",
    val status: String? = "",
    val inviteCode: String? = "",
    val inviter: String? = "", // 邀请人（已绑定的邀请码）
    val izRealnameAuth: String? = "",
    val realname: String? = "",
    val idCardNo: String? = "",
    val realnameAuthPhone: String? = "",
    val userDesc: String? = "",
    val genres: String? = "",
    val genresName: String? = "",
    val teenMode: Int? = null, // 1=青少年模式 2=正常模式
    val followCount: Int? = 0, // 关注数
    val fansCount: Int? = 0, // 粉丝数
    val historyCount: Int? = 0, // 浏览历史数
    val likeCount: Int? = 0, // 点赞数
    val collectCount: Int? = 0 // 收藏数
) : Parcelable, BaseUserInfo {

    /**
     * The Elvis chain only skips null, so an empty-string nickname is returned as is, and realname
     * is used only when nickname is null.
     */
    override val safeNickName: String
        get() = nickname ?: realname ?: "用户"

    /**
     * Falls back to the masked phone number, never the full one.
     */
    override val safeUserName: String
        get() = username ?: safePhoneNum
    override val safeAvatar: String
        get() = avatar ?: ""
    /**
     * Only the exact string "1" marks a creator; null or any other value gives false.
     */
    override val isSafeCreator: Boolean
        get() = type == "1"
    override val safePhoneNum: String
        get() = phoneNum.desensitizePhone()
    /**
     * Unlike safePhoneNum, this returns the unmasked number, with null mapped to "".
     */
    override val safeFullPhoneNum: String
        get() = phoneNum ?: ""

    /**
     * Example: "a, ,b," gives ["a", "b"]; null gives an empty list.
     */
    override val safeGenreList: List<String>
        get() =
            genresName
                ?.split(",")
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                ?: emptyList()

    // 邀请人（为空表示还没填写邀请码）
    val safeInviter: String
        get() = inviter ?: ""

    val safeRealName: String
        get() = realname ?: ""

    val safeIdCardNo: String
        get() = idCardNo ?: ""

    val safeRealnameAuthPhone: String
        get() = realnameAuthPhone ?: ""

    /**
     * 实名认证状态文案的字符串资源ID
     */
    val safeRealnameAuthStatus: Int
        get() = when (izRealnameAuth) {
            "1" -> R.string.real_name_status_verified
            "2" -> R.string.real_name_status_rejected
            "3" -> R.string.real_name_status_reviewing
            else -> R.string.real_name_status_not_verified
        }

    /**
     * 是否已通过实名认证（只有 "1" 算通过，审核中不算）
     */
    fun isSafeRealnameAuth(): Boolean = izRealnameAuth == "1"

    /**
     * Each count getter treats a missing count as 0, so the UI can format it directly.
     */
    val safeFollowCount: Int
        get() = followCount ?: 0
    val safeHistoryCount: Int
        get() = historyCount ?: 0
    val safeLikeCount: Int
        get() = likeCount ?: 0
    val safeCollectCount: Int
        get() = collectCount ?: 0

    /**
     * No file descriptors are written, so the contents bitmask is 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order must match createFromParcel exactly. Strings carry their own null marker;
     * nullable numbers are a presence flag (0 = null, 1 = present) followed by the value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The 18 strings go first, in declaration order; Parcel.writeString records null itself,
        // so readString gives back null rather than "".
        dest.writeString(id)
        dest.writeString(createTime)
        dest.writeString(username)
        dest.writeString(nickname)
        dest.writeString(avatar)
        dest.writeString(phoneNum)
        dest.writeString(email)
        dest.writeString(type)
        dest.writeString(status)
        dest.writeString(inviteCode)
        dest.writeString(inviter)
        dest.writeString(izRealnameAuth)
        dest.writeString(realname)
        dest.writeString(idCardNo)
        dest.writeString(realnameAuthPhone)
        dest.writeString(userDesc)
        dest.writeString(genres)
        dest.writeString(genresName)
        // The six Int? fields come last, each as one or two ints; a null teenMode stays null after
        // unparcelling instead of becoming 0.
        writeNullableInt(dest, teenMode)
        writeNullableInt(dest, followCount)
        writeNullableInt(dest, fansCount)
        writeNullableInt(dest, historyCount)
        writeNullableInt(dest, likeCount)
        writeNullableInt(dest, collectCount)
    }

    /**
     * Naming the companion CREATOR gives UserInfo the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        private fun writeNullableInt(dest: Parcel, value: Int?) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value)
            }
        }

        /**
         * The flag is read first, and when it is 0 no value int follows, matching
         * writeNullableInt, so the next field starts at the right position. Example: followCount
         * 12 is written as 1, 12 and read back as 12, while null is written as a single 0.
         */
        private fun readNullableInt(parcel: Parcel): Int? =
            if (parcel.readInt() == 0) null else parcel.readInt()

        /**
         * Every argument is passed, including nulls, so constructor defaults never apply here and
         * a parcelled null stays null.
         */
        override fun createFromParcel(parcel: Parcel): UserInfo = UserInfo(
            id = parcel.readString(),
            createTime = parcel.readString(),
            username = parcel.readString(),
            nickname = parcel.readString(),
            avatar = parcel.readString(),
            phoneNum = parcel.readString(),
            email = parcel.readString(),
            type = parcel.readString(),
            status = parcel.readString(),
            inviteCode = parcel.readString(),
            inviter = parcel.readString(),
            izRealnameAuth = parcel.readString(),
            realname = parcel.readString(),
            idCardNo = parcel.readString(),
            realnameAuthPhone = parcel.readString(),
            userDesc = parcel.readString(),
            genres = parcel.readString(),
            genresName = parcel.readString(),
            teenMode = readNullableInt(parcel),
            followCount = readNullableInt(parcel),
            fansCount = readNullableInt(parcel),
            historyCount = readNullableInt(parcel),
            likeCount = readNullableInt(parcel),
            collectCount = readNullableInt(parcel)
        )

        /**
         * Returns a null-filled array for the framework to fill when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }
}
