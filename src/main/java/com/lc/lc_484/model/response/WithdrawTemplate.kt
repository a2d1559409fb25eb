/*
 * Holds one withdrawal template record and lets Android carry it inside a Parcel. writeToParcel
 * writes the fourteen fields in declaration order. The nested Creator, reached through the static
 * CREATOR field, rebuilds an instance by reading them back in that same order. The two methods
 * share only the Parcel's read position, so they must stay in step field by field.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class WithdrawTemplate(
  val id: String? = "",
  val createBy: String? = "",
  val createTime: String? = "",
  val updateBy: String? = "",
  val updateTime: String? = "",
  val sysOrgCode: String? = "",
  val templateName: String? = "",
  val withdrawAmount: Int? = 0,
  val withdrawFee: Double? = 0.0,
  val autoReview: String? = "",
  val autoTransfer: String? = "",
  val status: String? = "",
  val limitTimesPerDay: String? = "",
  val sortNo: Int? = 0
): Parcelable {

  // Nullable numbers are written as a presence flag (0 or 1) followed by the value.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // writeString also carries null, so strings need no presence flag.
    parcel.writeString(id)
    parcel.writeString(createBy)
    parcel.writeString(createTime)
    parcel.writeString(updateBy)
    parcel.writeString(updateTime)
    parcel.writeString(sysOrgCode)
    parcel.writeString(templateName)
    // With withdrawAmount null, only the int 0 is written; with 500, the parcel gets 1 then 500.
    withdrawAmount.let {
      if (it == null) {
        parcel.writeInt(0)
      }else{
        parcel.writeInt(1)
        parcel.writeInt(it)
      }
    }
    withdrawFee.let {
      if (it == null) {
        parcel.writeInt(0)
      }else{
        parcel.writeInt(1)
        parcel.writeDouble(it)
      }
    }
    parcel.writeString(autoReview)
    parcel.writeString(autoTransfer)
    parcel.writeString(status)
    parcel.writeString(limitTimesPerDay)
    sortNo.let {
      if (it == null) {
        parcel.writeInt(0)
      }else{
        parcel.writeInt(1)
        parcel.writeInt(it)
      }
    }
  }

  /**
   * Zero declares no special contents such as file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<WithdrawTemplate> {
    override fun createFromParcel(parcel: Parcel): WithdrawTemplate {
      // Arguments are positional and Parcel reads are sequential, so this list must match
      // writeToParcel exactly; one swapped field shifts every later read.
      return WithdrawTemplate(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
      )
    }

    /**
     * Returns an all-null array of the requested size.
     */
    override fun newArray(size: Int): Array<WithdrawTemplate?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a real static field, which Parcelable lookup expects under that
     * name.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<WithdrawTemplate> = Creator()
  }
}
