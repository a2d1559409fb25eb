/*
 * Holds one task stage's reward, seconds, stage number and claimed/completed flags, and lets it be
 * passed between Android components as a Parcelable. Every field is nullable, so each is written
 * with a presence flag and rebuilt in the same order by CREATOR.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class TaskStageInfo(
    val reward: Int? = 0,
    val seconds: Int? = 0,
    val stage: Int? = 0,
    val claimed: Boolean? = false,
    val completed: Boolean? = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * For each field a 0 marks null; otherwise 1 is written, then the Int, or 1/0 for a Boolean,
     * so reward 50 writes 1, 50 and claimed false writes 1, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (reward == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(reward)
        }
        if (seconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(seconds)
        }
        if (stage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(stage)
        }
        if (claimed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (claimed) 1 else 0)
        }
        if (completed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (completed) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskStageInfo> = object : Parcelable.Creator<TaskStageInfo> {
            override fun createFromParcel(parcel: Parcel): TaskStageInfo {
                // Arguments are evaluated in the order written, matching writeToParcel; each value
                // is read only after a nonzero flag.
                return TaskStageInfo(
                    reward = if (parcel.readInt() == 0) null else parcel.readInt(),
                    seconds = if (parcel.readInt() == 0) null else parcel.readInt(),
                    stage = if (parcel.readInt() == 0) null else parcel.readInt(),
                    claimed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    completed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<TaskStageInfo?> = arrayOfNulls(size)
        }
    }
}
