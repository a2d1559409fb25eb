/*
 * Holds a chart configuration that Gson fills from JSON and that can be passed between Android
 * components through a Parcel. The outer object groups a list of HSysItem entries, five nested
 * value objects made of nullable strings, and two string-to-string maps. Each nested type is
 * Parcelable too, and the outer writeToParcel writes a presence marker before every part so the
 * parcel constructor can rebuild nulls. A Parcel carries no field names, so reading must mirror
 * writing value for value. Five of the nested types also offer toMap, which turns their fields
 * into a map keyed by JSON name through one shared Gson round trip in the outer companion.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 星盘配置数据类
 * 包含行星XF/XS、行星、宫位、相位、虚拟点、虚拟行星等配置
 */
data class AstrolabeConfigData(
    @SerializedName("h_sys_item")
    val hSysItem: List<HSysItem?>? = emptyList(),

    @SerializedName("planet_xf")
    val planetXf: PlanetXf? = PlanetXf(),

    val planets: Planets? = Planets(),

    @SerializedName("planet_xs")
    val planetXs: PlanetXs? = PlanetXs(),

    @SerializedName("main_phase")
    val mainPhase: Map<String, String>? = emptyMap(),

    @SerializedName("virtual_point")
    val virtualPoint: VirtualPoint? = VirtualPoint(),

    @SerializedName("virtual_planet")
    val virtualPlanet: VirtualPlanet? = VirtualPlanet(),

    @SerializedName("other_phase")
    val otherPhase: Map<String, String>? = emptyMap()
) : Parcelable {
    /**
     * Reads the parts in the order writeToParcel wrote them: list, three objects, map, two
     * objects, map. Each part begins with a marker int where 0 means null. The value bound to size
     * in each let is that marker. For the list and the maps, the entry count is the next int read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            if (size == 0) null
            else (0 until parcel.readInt()).map {
                // Each element has its own marker, so listOf(item, null) reads back from 1, 2,
                // then 1 followed by the item's four strings, then 0.
                if (parcel.readInt() == 0) null else HSysItem.CREATOR.createFromParcel(parcel)
            }
        },
        if (parcel.readInt() == 0) null else PlanetXf.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Planets.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PlanetXs.CREATOR.createFromParcel(parcel),
        parcel.readInt().let { size ->
            if (size == 0) null
            else (0 until parcel.readInt()).associate {
                (parcel.readString() to parcel.readString()) as Pair<String, String>
            }
        },
        if (parcel.readInt() == 0) null else VirtualPoint.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else VirtualPlanet.CREATOR.createFromParcel(parcel),
        parcel.readInt().let { size ->
            if (size == 0) null
            else (0 until parcel.readInt()).associate {
                (parcel.readString() to parcel.readString()) as Pair<String, String>
            }
        }
    )

    /**
     * Writes eight parts in constructor order. Reordering, adding or removing a part here without
     * the same change in the parcel constructor shifts every later read onto the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The elvis branch runs only when the field is null, because each let block ends in a call
        // returning Unit, which is never null.
        hSysItem?.let {
            parcel.writeInt(1)
            // An empty list writes 1 then 0, so it comes back as an empty list rather than null.
            parcel.writeInt(it.size)
            it.forEach { item ->
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The item's strings follow its marker inline, and HSysItem.CREATOR later
                    // consumes exactly those four strings.
                    item.writeToParcel(parcel, flags)
                }
            }
        } ?: parcel.writeInt(0)

        planetXf?.let {
            // The nested object's strings follow the marker inline. On reading, the same parcel is
            // handed to the matching CREATOR, which consumes exactly as many strings as were
            // written here.
            parcel.writeInt(1); it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        planets?.let {
            parcel.writeInt(1); it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        planetXs?.let {
            parcel.writeInt(1); it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        mainPhase?.let {
            parcel.writeInt(1)
            // Map layout is marker, entry count, then key and value strings alternating in the
            // map's iteration order. For example, mapOf("a" to "b") becomes 1, 1, "a", "b", and
            // associate rebuilds it on reading.
            parcel.writeInt(it.size)
            it.forEach { (k, v) ->
                parcel.writeString(k)
                parcel.writeString(v)
            }
        } ?: parcel.writeInt(0)

        virtualPoint?.let {
            parcel.writeInt(1); it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        virtualPlanet?.let {
            parcel.writeInt(1); it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        // Uses the same layout as mainPhase and is read last, so it must stay the final write.
        otherPhase?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { (k, v) ->
                parcel.writeString(k)
                parcel.writeString(v)
            }
        } ?: parcel.writeInt(0)
    }

    /**
     * None of the content is a file descriptor, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AstrolabeConfigData> {
            override fun createFromParcel(parcel: Parcel): AstrolabeConfigData = AstrolabeConfigData(parcel)
            // The returned array holds only nulls for the caller to fill.
            override fun newArray(size: Int): Array<AstrolabeConfigData?> = arrayOfNulls(size)
        }

        // Round-trips the object through JSON to get its fields as a string map; empty on any failure
        private fun convertToMap(obj: Any): Map<String, String> = try {
            // JSON keys come from @SerializedName where present and from the property name
            // otherwise, so Planets yields "0" to "9" plus "t". With Gson's default settings, null
            // fields are left out of the JSON, so a property holding null is simply absent from
            // the map.
            Gson().let {
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type
                // available at runtime for Gson to read.
                it.fromJson<Map<String, String>>(it.toJson(obj), object : TypeToken<Map<String, String>>() {}.type)
            }
        } catch (e: Exception) {
            // Failures are swallowed here, so callers see the same empty map for a failed
            // conversion as for an object whose fields are all null.
            emptyMap()
        }
    }

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson
     * uses. Keys missing from the JSON keep "", while an explicit JSON null still sets null.
     * writeString and readString carry null themselves, so the string fields need no markers.
     */
    data class HSysItem(
        val label: String? = "",
        val text: String? = "",
        val title: String? = "",
        val value: String? = ""
    ) : Parcelable {
        /**
         * Reads label, text, title and value, the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(label)
            parcel.writeString(text)
            parcel.writeString(title)
            parcel.writeString(value)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<HSysItem> {
                override fun createFromParcel(parcel: Parcel) = HSysItem(parcel)
                override fun newArray(size: Int) = arrayOfNulls<HSysItem>(size)
            }
        }
    }

    /**
     * Eight strings: six use single-letter JSON keys, while xs16 and xs433 use their property
     * names as keys.
     */
    data class PlanetXs(
        @SerializedName("D") val d: String? = "",
        @SerializedName("E") val e: String? = "",
        @SerializedName("F") val f: String? = "",
        @SerializedName("G") val g: String? = "",
        @SerializedName("H") val h: String? = "",
        val xs16: String? = "",
        @SerializedName("I") val i: String? = "",
        val xs433: String? = ""
    ) : Parcelable {
        /**
         * Eight positional reads matching the writeToParcel order below: d, e, f, g, h, xs16, i,
         * xs433.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(d)
            parcel.writeString(e)
            parcel.writeString(f)
            parcel.writeString(g)
            parcel.writeString(h)
            parcel.writeString(xs16)
            parcel.writeString(i)
            parcel.writeString(xs433)
        }

        override fun describeContents() = 0

        fun toMap(): Map<String, String> = convertToMap(this)

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<PlanetXs> {
                override fun createFromParcel(parcel: Parcel) = PlanetXs(parcel)
                override fun newArray(size: Int) = arrayOfNulls<PlanetXs>(size)
            }
        }
    }

    /**
     * Eleven strings: eight keyed by numbers in JSON, one by "A", and m and pFortune by their
     * property names.
     */
    data class VirtualPoint(
        @SerializedName("10") val x10: String? = "",
        @SerializedName("11") val x11: String? = "",
        @SerializedName("13") val x13: String? = "",
        @SerializedName("14") val x14: String? = "",
        @SerializedName("18") val x18: String? = "",
        @SerializedName("19") val x19: String? = "",
        @SerializedName("20") val x20: String? = "",
        @SerializedName("21") val x21: String? = "",
        @SerializedName("A") val a: String? = "",
        val m: String? = "",
        val pFortune: String? = ""
    ) : Parcelable {
        /**
         * Eleven reads in the order of writeToParcel: the eight numbered fields, then a, m,
         * pFortune.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(x10)
            parcel.writeString(x11)
            parcel.writeString(x13)
            parcel.writeString(x14)
            parcel.writeString(x18)
            parcel.writeString(x19)
            parcel.writeString(x20)
            parcel.writeString(x21)
            parcel.writeString(a)
            parcel.writeString(m)
            parcel.writeString(pFortune)
        }

        override fun describeContents() = 0

        /**
         * Map keys are "10", "11", "13", "14", "18", "19", "20", "21", "A", "m" and "pFortune".
         * Fields holding null are omitted.
         */
        fun toMap(): Map<String, String> = convertToMap(this)

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<VirtualPoint> {
                override fun createFromParcel(parcel: Parcel) = VirtualPoint(parcel)
                override fun newArray(size: Int) = arrayOfNulls<VirtualPoint>(size)
            }
        }
    }

    /**
     * Eight strings keyed by single capital letters. Its m maps to JSON key "M", while
     * VirtualPoint.m maps to "m".
     */
    data class VirtualPlanet(
        @SerializedName("P") val p: String? = "",
        @SerializedName("Q") val q: String? = "",
        @SerializedName("J") val j: String? = "",
        @SerializedName("K") val k: String? = "",
        @SerializedName("L") val l: String? = "",
        @SerializedName("M") val m: String? = "",
        @SerializedName("N") val n: String? = "",
        @SerializedName("O") val o: String? = ""
    ) : Parcelable {
        /**
         * Reads follow declaration order p, q, j, k, l, m, n, o, not alphabetical order, to match
         * writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(p)
            parcel.writeString(q)
            parcel.writeString(j)
            parcel.writeString(k)
            parcel.writeString(l)
            parcel.writeString(m)
            parcel.writeString(n)
            parcel.writeString(o)
        }

        override fun describeContents() = 0

        /**
         * Keys are the capital letters P, Q, J, K, L, M, N and O.
         */
        fun toMap(): Map<String, String> = convertToMap(this)

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<VirtualPlanet> {
                override fun createFromParcel(parcel: Parcel) = VirtualPlanet(parcel)
                override fun newArray(size: Int) = arrayOfNulls<VirtualPlanet>(size)
            }
        }
    }

    /**
     * Eleven strings: ten keyed "0" to "9" in JSON, plus t keyed by its property name.
     */
    data class Planets(
        @SerializedName("0") val x0: String? = "",
        @SerializedName("1") val x1: String? = "",
        @SerializedName("2") val x2: String? = "",
        @SerializedName("3") val x3: String? = "",
        @SerializedName("4") val x4: String? = "",
        @SerializedName("5") val x5: String? = "",
        @SerializedName("6") val x6: String? = "",
        @SerializedName("7") val x7: String? = "",
        @SerializedName("8") val x8: String? = "",
        @SerializedName("9") val x9: String? = "",
        val t: String? = ""
    ) : Parcelable {
        /**
         * Eleven reads: x0 through x9, then t, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(x0)
            parcel.writeString(x1)
            parcel.writeString(x2)
            parcel.writeString(x3)
            parcel.writeString(x4)
            parcel.writeString(x5)
            parcel.writeString(x6)
            parcel.writeString(x7)
            parcel.writeString(x8)
            parcel.writeString(x9)
            parcel.writeString(t)
        }

        override fun describeContents() = 0

        /**
         * Example: Planets(x0 = "a").toMap() yields "0" to "a" along with "" for "1" to "9" and
         * "t".
         */
        fun toMap(): Map<String, String> = convertToMap(this)

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Planets> {
                override fun createFromParcel(parcel: Parcel) = Planets(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Planets>(size)
            }
        }
    }

    /**
     * Thirty-one strings. Each JSON key is the property name with its first letter capitalised,
     * for example kausBorealis maps to "KausBorealis".
     */
    data class PlanetXf(
        @SerializedName("Grafias") val grafias: String? = "",
        @SerializedName("Mintaka") val mintaka: String? = "",
        @SerializedName("Alnasl") val alnasl: String? = "",
        @SerializedName("Syrma") val syrma: String? = "",
        @SerializedName("GiediPrima") val giediPrima: String? = "",
        @SerializedName("Albali") val albali: String? = "",
        @SerializedName("Sadalsuud") val sadalsuud: String? = "",
        @SerializedName("Gienah") val gienah: String? = "",
        @SerializedName("Aldebaran") val aldebaran: String? = "",
        @SerializedName("Capulus") val capulus: String? = "",
        @SerializedName("Regulus") val regulus: String? = "",
        @SerializedName("Acrab") val acrab: String? = "",
        @SerializedName("Sheratan") val sheratan: String? = "",
        @SerializedName("Meissa") val meissa: String? = "",
        @SerializedName("Zubenelakribi") val zubenelakribi: String? = "",
        @SerializedName("Antares") val antares: String? = "",
        @SerializedName("Algol") val algol: String? = "",
        @SerializedName("Sadalmelik") val sadalmelik: String? = "",
        @SerializedName("KausBorealis") val kausBorealis: String? = "",
        @SerializedName("Castor") val castor: String? = "",
        @SerializedName("Algenib") val algenib: String? = "",
        @SerializedName("Scheat") val scheat: String? = "",
        @SerializedName("Alkes") val alkes: String? = "",
        @SerializedName("Alcyone") val alcyone: String? = "",
        @SerializedName("Zhang") val zhang: String? = "",
        @SerializedName("Alphard") val alphard: String? = "",
        @SerializedName("Spica") val spica: String? = "",
        @SerializedName("PraesepeCluster") val praesepeCluster: String? = "",
        @SerializedName("Mautinah") val mautinah: String? = "",
        @SerializedName("Mirach") val mirach: String? = "",
        @SerializedName("Bharani") val bharani: String? = ""
    ) : Parcelable {
        // Thirty-one positional reads, one per property, in declaration order. Adding a property
        // means adding a read here and a write below at the same position.
        constructor(parcel: Parcel) : this(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        // Writes in declaration order, grafias first and bharani last, which the parcel
        // constructor relies on.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(grafias)
            parcel.writeString(mintaka)
            parcel.writeString(alnasl)
            parcel.writeString(syrma)
            parcel.writeString(giediPrima)
            parcel.writeString(albali)
            parcel.writeString(sadalsuud)
            parcel.writeString(gienah)
            parcel.writeString(aldebaran)
            parcel.writeString(capulus)
            parcel.writeString(regulus)
            parcel.writeString(acrab)
            parcel.writeString(sheratan)
            parcel.writeString(meissa)
            parcel.writeString(zubenelakribi)
            parcel.writeString(antares)
            parcel.writeString(algol)
            parcel.writeString(sadalmelik)
            parcel.writeString(kausBorealis)
            parcel.writeString(castor)
            parcel.writeString(algenib)
            parcel.writeString(scheat)
            parcel.writeString(alkes)
            parcel.writeString(alcyone)
            parcel.writeString(zhang)
            parcel.writeString(alphard)
            parcel.writeString(spica)
            parcel.writeString(praesepeCluster)
            parcel.writeString(mautinah)
            parcel.writeString(mirach)
            parcel.writeString(bharani)
        }

        override fun describeContents() = 0

        // Keys are the capitalised names given in @SerializedName, one per non-null property.
        fun toMap(): Map<String, String> = convertToMap(this)

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<PlanetXf> {
                override fun createFromParcel(parcel: Parcel) = PlanetXf(parcel)
                override fun newArray(size: Int) = arrayOfNulls<PlanetXf>(size)
            }
        }
    }
}
