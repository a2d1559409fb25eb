package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class SignInData(
    val date: String? = "",
    val signed: Int? = 0,
    val actualReward: Int? = 0,
    val projectedReward: Int? = 0,
    val continuousIfSigned: Int? = 0
):Parcelable {
    /**
     * Only an exact 1 counts as signed. null, 0 and any other value give false.
     */
    val isSigned: Boolean
        get() = signed != null && signed == 1

    /**
     * When signed is 1, continuousIfSigned is returned as is. Otherwise one is subtracted, because
     * the streak assumes today's sign-in. With continuousIfSigned = 5, signed = 1 gives 5, and
     * signed = 0 or null gives 4. A null or 0 value gives 0.
     */
    val safeSignedDays: Int
        get() {
            return when (signed) {
                1 -> continuousIfSigned ?: 0
                else -> if (continuousIfSigned == null || continuousIfSigned == 0) 0 else continuousIfSigned - 1
            }
        }

    /**
     * Reads one string and then four flag/value pairs, mirroring writeToParcel. A zero flag yields
     * null, not the constructor default of 0.
     */
    class Creator : Parcelable.Creator<SignInData> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(source: Parcel): SignInData = SignInData(
            source.readString(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt()
        )

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<out SignInData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignInData> = Creator()
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [.writeToParcel],
     * the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int = 0

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.date)
        // Each nullable Int gets a presence flag before its value. Example: signed = 1 and the
        // rest null writes date, then [1, 1, 0, 0, 0].
        if (this.signed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.signed)
        }
        if (this.actualReward == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.actualReward)
        }
        if (this.projectedReward == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.projectedReward)
        }
        if (this.continuousIfSigned == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.continuousIfSigned)
        }
    }
}
