/*
 * Carries another user's profile fields and lets them be passed between Android components as a
 * Parcelable. The "safe" properties turn nullable fields into non-null display values. The count
 * helpers compute adjusted follower totals without changing the object. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a Parcel stores
 * values by position.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lc.lc_484.ext.desensitizePhone

data class TargetUserInfo(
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
    val izRealnameAuth: String? = "",
    val userDesc: String? = "",
    val realname: String? = null,
    val genres: String? = "",
    val genresName: String? = "",
    val followCount: Int? = 0,
    val fansCount: Int? = 0,
    val izFollow: Boolean? = false
) : Parcelable, BaseUserInfo {
    /**
     * Only null falls back to the fixed placeholder text; an empty description is returned as is.
     */
    val safeUserDesc: String
        get() = userDesc ?: "她还没想好怎么介绍自己"

    val isSafeFollow: Boolean
        get() = izFollow == true
    val safeFollowCount: Int
        get() = followCount ?: 0
    val safeFansCount: Int
        get() = fansCount ?: 0
    /**
     * Both return a new count and leave fansCount unchanged; null counts as 0 when adding and as 1
     * when subtracting, so a null count gives 1 from plusFansCount and 0 from minusFansCount.
     */
    fun plusFansCount(): Int = (fansCount ?: 0) + 1
    fun minusFansCount(): Int = (fansCount ?: 1) - 1

    /**
     * Each fallback applies only to null, so an empty nickname is still returned as empty rather
     * than falling through to realname.
     */
    override val safeNickName: String
        get() = nickname ?: realname ?: "用户"
    override val safeUserName: String
        get() = username ?: safePhoneNum
    override val safeAvatar: String
        get() = avatar ?: ""
    override val isSafeCreator: Boolean
        get() = type == "1"
    override val safePhoneNum: String
        get() = phoneNum.desensitizePhone()
    override val safeFullPhoneNum: String
        get() = phoneNum ?: ""
    /**
     * Splits on commas, trims and drops blanks, so " rock, ,jazz" gives [rock, jazz]; a null
     * genresName gives an empty list.
     */
    override val safeGenreList: List<String>
        get() =
            genresName
                ?.split(",")
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                ?: emptyList()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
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
        dest.writeString(izRealnameAuth)
        dest.writeString(userDesc)
        dest.writeString(realname)
        dest.writeString(genres)
        dest.writeString(genresName)
        // Nullable Ints are written as a flag, 0 for null or 1 followed by the value, so
        // followCount 5 writes 1 then 5 and null writes only 0.
        if (followCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followCount)
        }
        if (fansCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fansCount)
        }
        // Booleans use the same flag, then 1 for true or 0 for false.
        if (izFollow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (izFollow) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TargetUserInfo> {
            override fun createFromParcel(parcel: Parcel): TargetUserInfo {
                // Kotlin evaluates named arguments in the order written, so these reads follow
                // writeToParcel's order; each value is read only after a nonzero flag.
                return TargetUserInfo(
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
                    izRealnameAuth = parcel.readString(),
                    userDesc = parcel.readString(),
                    realname = parcel.readString(),
                    genres = parcel.readString(),
                    genresName = parcel.readString(),
                    followCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    fansCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    izFollow = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TargetUserInfo?> = arrayOfNulls(size)
        }
    }
}
