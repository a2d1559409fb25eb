/*
 * Holds the parameters of a natal chart request and lets them pass through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR reads them back in exactly that
 * order, so the two must change together. The phase map is framed by a presence flag and a size.
 * create takes numeric inputs and turns them into the string fields the class stores.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 星盘请求参数
 *
 * 字段说明：
 * - access_token: 访问令牌（**必填**）
 * - planets: 星体列表（**必填**）
 * - planet_xs: 小行星与中心点列表（可选）
 * - virtual: 虚拟点列表（可选）
 * - h_sys: 宫位制（可选，默认 "k"）
 * - longitude: 经度（可选）
 * - latitude: 纬度（可选）
 * - tz: 时区（可选）
 * - birthday: 出生时间（可选）
 * - svg_type: 输出图片类型（可选）
 * - phase: Phase 参数（可选）
 * - is_corpus: 可选
 */
data class NatalChartParam(
    val access_token: String,
    /**
     * 星体列表（必填）
     */
    val planets: List<String>,
    /**
     * 小行星与中心点列表（可选）
     */
    val planet_xs: List<String>? = null,
    /**
     * 虚拟点列表（可选）
     */
    val virtual: List<String>? = null,
    /**
     * 宫位制（可选，默认 "k"）
     */
    val h_sys: String? = "k",
    /**
     * 经度（可选）
     */
    val longitude: String? = null,
    /**
     * 纬度（可选）
     */
    val latitude: String? = null,
    /**
     * 时区（可选）
     */
    val tz: String? = null,
    /**
     * 出生时间（可选）
     */
    val birthday: String? = null,
    /**
     * 输出图片类型（可选）
     */
    val svg_type: String? = null,
    /**
     * Phase 参数（可选）
     */
    val phase: Map<Int, Int>? = null,
    val is_corpus: String? = null
) : Parcelable {
    /**
     * Returns 0 because no special objects, such as file descriptors, are written.
     */
    override fun describeContents(): Int = 0
    
    /**
     * The order of these writes is the parcel layout, and createFromParcel reads it positionally,
     * so any new field must be added at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(access_token)
        dest.writeStringList(planets)
        // Optional lists may be null here; Parcel writes a null marker, and createStringArrayList
        // returns null for it, so a null list comes back as null.
        dest.writeStringList(planet_xs)
        dest.writeStringList(virtual)
        dest.writeString(h_sys)
        dest.writeString(longitude)
        dest.writeString(latitude)
        dest.writeString(tz)
        dest.writeString(birthday)
        dest.writeString(svg_type)
        // Written as flag, size, then key and value pairs. For example, {1=2, 3=4} becomes 1, 2,
        // 1, 2, 3, 4, while null becomes a single 0.
        if (phase != null) {
            dest.writeInt(1)
            dest.writeInt(phase.size)
            phase.forEach { (key, value) ->
                dest.writeInt(key)
                dest.writeInt(value)
            }
        } else {
            dest.writeInt(0)
        }
        // Comes after the phase block, so the reader must consume every phase pair before it reads
        // this string.
        dest.writeString(is_corpus)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NatalChartParam> {
            override fun createFromParcel(parcel: Parcel): NatalChartParam {
                // The !! throws if the parcel holds a null here; the writer never writes one
                // because access_token is non-null.
                val accessToken = parcel.readString()!!
                val planets = parcel.createStringArrayList()!!
                val planetXs = parcel.createStringArrayList()
                val virtual = parcel.createStringArrayList()
                // A null that was written stays null, because the "k" default only applies when
                // the constructor argument is omitted.
                val hSys = parcel.readString()
                val longitude = parcel.readString()
                val latitude = parcel.readString()
                val tz = parcel.readString()
                val birthday = parcel.readString()
                val svgType = parcel.readString()
                // Any nonzero flag counts as present, which matches the writer's 1.
                val phase = if (parcel.readInt() != 0) {
                    val phaseSize = parcel.readInt()
                    // LinkedHashMap keeps the pairs in the order they were written, and it is
                    // pre-sized from the stored count.
                    val phaseMap = LinkedHashMap<Int, Int>(phaseSize)
                    repeat(phaseSize) {
                        val key = parcel.readInt()
                        val value = parcel.readInt()
                        phaseMap[key] = value
                    }
                    phaseMap
                } else {
                    null
                }
                val isCorpus = parcel.readString()
                return NatalChartParam(
                    access_token = accessToken,
                    planets = planets,
                    planet_xs = planetXs,
                    virtual = virtual,
                    h_sys = hSys,
                    longitude = longitude,
                    latitude = latitude,
                    tz = tz,
                    birthday = birthday,
                    svg_type = svgType,
                    phase = phase,
                    is_corpus = isCorpus
                )
            }
            
            // Required by Parcelable.Creator; it returns an array of the requested size with every
            // slot null.
            override fun newArray(size: Int): Array<NatalChartParam?> {
                return arrayOfNulls(size)
            }
        }
        
        /**
         * 创建星盘请求参数
         */
        fun create(
            accessToken: String,
            planets: List<String>,
            planetXs: List<String>? = null,
            virtual: List<String>? = null,
            hSys: String = "k",
            longitude: Double? = null,
            latitude: Double? = null,
            timezone: String? = null,
            birthday: String? = null,
            svgType: Int? = null,
            phase: Map<Int, Int>? = null,
            isCorpus: Int? = null
        ): NatalChartParam {
            // Numbers become strings through toString, so longitude 116.4 becomes "116.4" and
            // svgType 1 becomes "1"; nulls stay null. hSys is non-null here and defaults to "k".
            return NatalChartParam(
                access_token = accessToken,
                planets = planets,
                planet_xs = planetXs,
                virtual = virtual,
                h_sys = hSys,
                longitude = longitude?.toString(),
                latitude = latitude?.toString(),
                tz = timezone,
                birthday = birthday,
                svg_type = svgType?.toString(),
                phase = phase,
                is_corpus = isCorpus?.toString()
            )
        }
    }
}
