/*
 * Holds one activity record that can be passed between Android components as a Parcelable, with
 * getters that turn nullable fields into display-ready strings. The safe* getters map null to an
 * empty string, and safeDateRange builds a dotted date range from the start and end timestamps.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order, so
 * any new field needs a matching line in both.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class ActivityInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val title: String? = "",
    val coverUrl: String? = "",
    val summary: String? = "",
    val content: String? = "",
    val localeCode: String? = "",
    val startTime: String? = "",
    val endTime: String? = "",
    val jumpType: String? = "",
    val jumpUrl: String? = "",
    val notifyOnStart: String? = "",
    val notifyUserType: String? = "",
    val sortNo: Int? = 0,
    val status: String? = "",
    val notificationId: String? = null,
    val activityStatus: String? = "",
    val localeCode_dictText: String? = "",
    val jumpType_dictText: String? = "",
    val notifyUserType_dictText: String? = "",
    val status_dictText: String? = ""
) : Parcelable {
    val safeId: String
        get() = id.orEmpty()

    val safeTitle: String
        get() = title.orEmpty()

    val safeCoverUrl: String
        get() = coverUrl.orEmpty()

    val safeContent: String
        get() = content.orEmpty()

    /**
     * Trimming means a URL of only spaces yields an empty string, which makes opensExternalLink
     * return false.
     */
    val safeJumpUrl: String
        get() = jumpUrl?.trim().orEmpty()

    /**
     * Builds "start-end" when both dates are present, falls back to whichever one exists, and
     * yields an empty string when neither does; a start of "YYYY-MM-DD hh:mm:ss" with no end gives
     * "YYYY.MM.DD".
     */
    val safeDateRange: String
        get() {
            val start = formatDisplayDate(startTime)
            val end = formatDisplayDate(endTime)
            return when {
                start.isNotEmpty() && end.isNotEmpty() -> "$start-$end"
                start.isNotEmpty() -> start
                else -> end
            }
        }

    val isOngoing: Boolean
        get() = activityStatus.equals(STATUS_ONGOING, ignoreCase = true)

    /**
     * The jumpType check is case-sensitive, and a null jumpType does not match the detail type, so
     * a null type with a non-blank URL still counts as an external link.
     */
    fun opensExternalLink(): Boolean = jumpType != JUMP_TYPE_DETAIL && safeJumpUrl.isNotEmpty()

    companion object {
        const val STATUS_ONGOING = "ongoing"
        const val JUMP_TYPE_DETAIL = "1"

        // Returns an empty string for null, empty or whitespace-only input, so callers can test
        // the result with isNotEmpty.
        private fun formatDisplayDate(raw: String?): String {
            if (raw.isNullOrBlank()) return ""
            // Keeps the first ten characters, the date part of a "YYYY-MM-DD..." timestamp, and
            // replaces every hyphen with a dot; shorter strings are kept whole.
            return raw.take(10).replace("-", ".")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActivityInfo> {
            override fun createFromParcel(parcel: Parcel): ActivityInfo {
                // Arguments are read in writeToParcel's order; for sortNo the presence flag is
                // read first, and a flag of 0 gives null rather than the constructor default of 0.
                return ActivityInfo(
                    id = parcel.readString(),
                    createBy = parcel.readString(),
                    createTime = parcel.readString(),
                    updateBy = parcel.readString(),
                    updateTime = parcel.readString(),
                    sysOrgCode = parcel.readString(),
                    title = parcel.readString(),
                    coverUrl = parcel.readString(),
                    summary = parcel.readString(),
                    content = parcel.readString(),
                    localeCode = parcel.readString(),
                    startTime = parcel.readString(),
                    endTime = parcel.readString(),
                    jumpType = parcel.readString(),
                    jumpUrl = parcel.readString(),
                    notifyOnStart = parcel.readString(),
                    notifyUserType = parcel.readString(),
                    sortNo = if (parcel.readInt() == 0) null else parcel.readInt(),
                    status = parcel.readString(),
                    notificationId = parcel.readString(),
                    activityStatus = parcel.readString(),
                    localeCode_dictText = parcel.readString(),
                    jumpType_dictText = parcel.readString(),
                    notifyUserType_dictText = parcel.readString(),
                    status_dictText = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ActivityInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here defines the parcel layout that createFromParcel reads back, so
     * reordering either side shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(title)
        dest.writeString(coverUrl)
        dest.writeString(summary)
        dest.writeString(content)
        dest.writeString(localeCode)
        dest.writeString(startTime)
        dest.writeString(endTime)
        dest.writeString(jumpType)
        dest.writeString(jumpUrl)
        dest.writeString(notifyOnStart)
        dest.writeString(notifyUserType)
        // A presence flag precedes the value so that null survives the round trip.
        if (sortNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sortNo)
        }
        dest.writeString(status)
        dest.writeString(notificationId)
        dest.writeString(activityStatus)
        dest.writeString(localeCode_dictText)
        dest.writeString(jumpType_dictText)
        dest.writeString(notifyUserType_dictText)
        dest.writeString(status_dictText)
    }
}
