/*
 * Holds picker positions for province, city and district, each defaulting to zero.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

data class RegionSelectionIndices(
    val provinceIndex: Int = 0,
    val cityIndex: Int = 0,
    val districtIndex: Int = 0
)
