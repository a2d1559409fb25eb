/*
 * Pairs each chart kind with a lowercase type string and a string resource, whose label is fetched
 * through AppStrings on every displayName read.
 */
package com.lc.lc_484.model

import com.lc.lc_484.R
import com.lc.lc_484.utils.AppStrings

enum class ChartType(
  val type: String,
  val nameResId: Int,
) {
    NATAL("natal", R.string.astrolabe_natal_chart),
    TRANSIT("transit", R.string.astrolabe_transit_chart),
    DEVELOPED("developed", R.string.astrolabe_firdaria_chart),
    SECONDARYLIMIT("secondarylimit", R.string.astrolabe_secondary_chart),
    SOLARRETURNDOUBLE("solarreturndouble", R.string.astrolabe_solar_return),
    LUNARRETURNDOUBLE("lunarreturndouble", R.string.astrolabe_lunar_return),
    THIRDPROGRESSEDDOUBLE("thirdprogresseddouble", R.string.astrolabe_tertiary_progression),
    SOLARARC("solararc", R.string.astrolabe_solar_arc);

    val displayName: String
        get() = AppStrings.get(nameResId)

    companion object {

        // Ordinals follow declaration order, 0 being NATAL and 7 SOLARARC, so out-of-range values
        // fall back to the default and reordering entries changes decoding.
        fun fromOrdinal(ordinal: Int, default: ChartType = NATAL): ChartType {
            return entries.getOrNull(ordinal) ?: default
        }

        fun fromType(type: String): ChartType? {
            return entries.find { it.type == type }
        }
    }
}
