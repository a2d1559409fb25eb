/*
 * Shows a bottom sheet with three linked wheels for province, city and district, built from
 * RegionRepository, and reports the chosen path and coordinates through onConfirm. The selection
 * is kept as three saveable indices, seeded by resolving initialPlace. On each recomposition those
 * indices are clamped to the current lists before any node is read. Moving a higher wheel resets
 * the lower indices to zero, and keyed blocks rebuild the lower wheels so they start at the new
 * position. When there are no provinces, a full-screen loading dialog is shown instead of the
 * picker.
 */
package com.lc.lc_484.ui.page.astrolabe.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.component.date_picker.WheelPicker
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.page.astrolabe.profile.RegionNode
import com.lc.lc_484.ui.page.astrolabe.profile.RegionRepository
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.red_E93A36

@Composable
fun RegionPickerDialog(
    show: Boolean,
    initialPlace: String,
    initialLatitude: String,
    initialLongitude: String,
    onDismiss: () -> Unit,
    onConfirm: (place: String, latitude: String, longitude: String) -> Unit
) {
    // The list is read once per call site. When it is empty, the loading dialog is shown instead
    // if requested, and the function returns before any picker state exists.
    val provinces = remember { RegionRepository.provinces }
    if (provinces.isEmpty()) {
        if (show) {
            LoadingRegionDialog(onDismiss = onDismiss)
        }
        return
    }

    // Keyed on the list and initialPlace, so a new place string is resolved again, while ordinary
    // recompositions reuse the indices already found.
    val initialSelection = remember(provinces, initialPlace) {
        RegionRepository.resolveSelectionIndices(initialPlace)
    }

    // The saved indices are keyed on initialSelection. They reset to the resolved values when it
    // changes and otherwise survive recomposition and state restoration.
    var provinceIndex by rememberSaveable(initialSelection) { mutableIntStateOf(initialSelection.provinceIndex) }
    var cityIndex by rememberSaveable(initialSelection) { mutableIntStateOf(initialSelection.cityIndex) }
    var districtIndex by rememberSaveable(initialSelection) { mutableIntStateOf(initialSelection.districtIndex) }

    // The early return guarantees provinces.indices is non-empty, so this clamp is always valid.
    // For example, a stored index of 40 with 34 provinces reads province 33.
    val safeProvinceIndex = provinceIndex.coerceIn(provinces.indices)
    val selectedProvince = provinces[safeProvinceIndex]
    val cities = selectedProvince.children
    // With no cities the upper bound is forced to 0, so the range is 0..0 and safeCityIndex is 0.
    // The getOrNull below then yields null rather than throwing.
    val safeCityIndex = cityIndex.coerceIn(0, (cities.size - 1).coerceAtLeast(0))
    val selectedCity = cities.getOrNull(safeCityIndex)
    // Empty when no city is selected or the city has no children, which the district clamp below
    // handles the same way as cities.
    val districts = selectedCity?.children.orEmpty()
    val safeDistrictIndex = districtIndex.coerceIn(0, (districts.size - 1).coerceAtLeast(0))
    val selectedDistrict = districts.getOrNull(safeDistrictIndex)

    // The sheet gets a no-op dismiss handler, so onDismiss is reached through the Cancel text.
    SimpleBottomDialog(
        visible = show,
        onDismiss = {}
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onClickNoRipple {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.action_cancel),
                    modifier = Modifier.clickable(onClick = onDismiss),
                    style = TextStyle(
                        color = gray_6,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400
                    )
                )

                Text(
                    text = stringResource(R.string.hint_select),
                    style = TextStyle(
                        color = black_3,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                )

                Text(
                    text = stringResource(R.string.action_confirm),
                    modifier = Modifier.clickable {
                        // selectedProvince is never null, so this chain always yields the deepest
                        // selected node. A province with no cities confirms with its own name and
                        // coordinates.
                        val target = selectedDistrict ?: selectedCity ?: selectedProvince
                        // A missing lat or lng on the target keeps the caller's original
                        // coordinate string instead of sending an empty value.
                        onConfirm(
                            buildPlaceString(selectedProvince, selectedCity, selectedDistrict),
                            target.lat?.toString() ?: initialLatitude,
                            target.lng?.toString() ?: initialLongitude
                        )
                    },
                    style = TextStyle(
                        color = red_E93A36,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400
                    )
                )
            }

            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.5.dp,
                color = Color(0xFFF0F0F0)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Names are mapped again on every recomposition, so the wheel reflects the current
                // repository list.
                val provinceItems = provinces.map { it.name }
                WheelPicker(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                    items = provinceItems,
                    startIndex = provinceIndex,
                    visibleItemCount = 5,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    ),
                    textColor = black_3,
                    starTextColor = gray_6,
                    boldSelected = false,
                    onSelectItem = { index ->
                        if (index != provinceIndex) {
                            // Lower levels go back to their first entry because the old city and
                            // district positions belong to another province. Re-selecting the same
                            // index leaves them untouched.
                            provinceIndex = index
                            cityIndex = 0
                            districtIndex = 0
                        }
                    }
                )

                // Keyed so the city wheel is recreated when the province changes
                key(provinceIndex) {
                    // An empty city list still shows one placeholder row so the wheel has an item.
                    // The guard in onSelectItem keeps that row from changing cityIndex.
                    val cityItems = if (cities.isNotEmpty()) cities.map { it.name } else listOf(stringResource(R.string.label_none))
                    WheelPicker(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                        items = cityItems,
                        startIndex = safeCityIndex,
                        visibleItemCount = 5,
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400
                        ),
                        textColor = black_3,
                        starTextColor = gray_6,
                        boldSelected = false,
                        onSelectItem = { index ->
                            if (cities.isNotEmpty() && index != cityIndex) {
                                // Only the district resets here; the province index stays as it
                                // is.
                                cityIndex = index
                                districtIndex = 0
                            }
                        }
                    )
                }

                // Keyed on both parent indices, so the district wheel is rebuilt and starts at
                // safeDistrictIndex whenever either the province or the city changes.
                key(provinceIndex, cityIndex) {
                    // Same placeholder approach as the city wheel, for a city with no districts or
                    // no city at all.
                    val districtItems = if (districts.isNotEmpty()) districts.map { it.name } else listOf(stringResource(R.string.label_none))
                    WheelPicker(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                        items = districtItems,
                        startIndex = safeDistrictIndex,
                        visibleItemCount = 5,
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400
                        ),
                        textColor = black_3,
                        starTextColor = gray_6,
                        boldSelected = false,
                        onSelectItem = { index ->
                            if (districts.isNotEmpty() && index != districtIndex) {
                                // Nothing below the district level depends on this index, so no
                                // other state is reset.
                                districtIndex = index
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Dims the whole window and centres a loading message. Turning off the platform default width lets
 * the box cover the full width, and a tap anywhere on it calls onDismiss, just like a dismiss
 * request.
 */
@Composable
private fun LoadingRegionDialog(
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.status_region_loading),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400
                )
            )
        }
    }
}

/**
 * Joins the names of the nodes that are present with "/" and skips any null level. For example,
 * province A and city B with no district give "A/B", and a lone province gives just its name.
 */
private fun buildPlaceString(
    province: RegionNode?,
    city: RegionNode?,
    district: RegionNode?
): String {
    return listOfNotNull(province?.name, city?.name, district?.name).joinToString("/")
}
