/*
 * Shows an editable settings screen for the selected profile's chart options. It has switch groups
 * for several kinds of bodies and points, plus stepper rows for two groups of phase values. The
 * view model's config data supplies each group's keys and display names, and the selected
 * profile's stored JSON decides where each control starts. Seven remembered maps hold the edits.
 * They are rebuilt when the config or profile changes, reset to fixed defaults by the top-bar
 * action, and read on confirm to build an AstrologyJson that is serialized and sent through
 * updateProfile. On success the view model is flagged and the screen pops back.
 */
package com.lc.lc_484.ui.page.astrolabe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.gson.reflect.TypeToken
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.response.astrolabe.AstrologyJson
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CommonButton
import com.lc.lc_484.ui.component.CustomSwitch
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import sjj.novel.view.reader.utils.GsonUtils
import timber.log.Timber
import java.util.Locale
import kotlin.math.abs

/**
 * Only local state is edited here; nothing reaches the profile until the confirm button succeeds,
 * so leaving with back discards every change.
 */
@Composable
fun ModernModeSettingsScreen(
    modifier: Modifier = Modifier,
    astrolabeViewModel: AstrolabeViewModel
) {
    val navController = LocalNavController.current

    // Both values are keys of the restore effect below, so a new config or a different selected
    // profile rebuilds all seven maps and overwrites unsaved edits.
    val configData by astrolabeViewModel.astrolabeConfigData.collectAsState()
    val selectedProfile by astrolabeViewModel.selectedProfile.collectAsStateWithLifecycle()

    // Store selected items
    val planetsState = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    val planetXsState = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    val planetXfState = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    val virtualPlanetState = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    val virtualPointState = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    val mainPhaseState = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val otherPhaseState = remember { mutableStateOf<Map<String, String>>(emptyMap()) }

    // Reads the current config value once on first composition
    LaunchedEffect(Unit) {
        configData
    }

    // When configData or selectedProfile changes, restore the selected items
    LaunchedEffect(configData, selectedProfile) {
        // Keys always come from the config, never from the profile: a stored key missing from the
        // config is dropped, and a config key missing from the stored lists starts false. For
        // example, config planets {"0":"A","1":"B","2":"C"} with stored planets ["1","7"] gives
        // {"0":false,"1":true,"2":false}. A null config leaves the state untouched; a profile with
        // no JSON, blank JSON or unparsable JSON turns every switch off and puts every phase at
        // its default.
        configData?.let { data ->
            // Parse current astrologyJson if available
            val currentAstrologyJson = selectedProfile?.astrologyJson?.let { parseAstrologyJson(it) }

            // Restore selected items based on astrologyJson
            planetsState.value = data.planets?.toMap()?.mapValues { (key, _) ->
                currentAstrologyJson?.planets?.contains(key) ?: false
            } ?: emptyMap()
            // Same rule as planets: one entry per config key, true only when the stored list
            // contains that key.
            planetXsState.value = data.planetXs?.toMap()?.mapValues { (key, _) ->
                currentAstrologyJson?.planetXs?.contains(key) ?: false
            } ?: emptyMap()
            planetXfState.value = data.planetXf?.toMap()?.mapValues { (key, _) ->
                currentAstrologyJson?.planetXf?.contains(key) ?: false
            } ?: emptyMap()
            virtualPlanetState.value = data.virtualPlanet?.toMap()?.mapValues { (key, _) ->
                currentAstrologyJson?.virtualPlanet?.contains(key) ?: false
            } ?: emptyMap()
            virtualPointState.value = data.virtualPoint?.toMap()?.mapValues { (key, _) ->
                currentAstrologyJson?.virtualPoint?.contains(key) ?: false
            } ?: emptyMap()
            
            // Restore mainPhaseState and otherPhaseState from astrologyJson or use defaults
            mainPhaseState.value = data.mainPhase?.mapValues { (key, _) ->
                val defaultValue = currentAstrologyJson?.mainPhase?.get(key)?.toDoubleOrNull() ?: MAIN_PHASE_DEFAULT
                // Stored values are parsed and clamped, with the default used for a missing or
                // non-numeric value. Stored "20" becomes 20.0, clamped to 15, giving "15"; stored
                // "abc" falls back to 6.0, giving "6". The mainPhase map is used directly, without
                // toMap, and only its keys matter here.
                formatPhaseValue(defaultValue, MAIN_PHASE_MIN, MAIN_PHASE_MAX)
            } ?: emptyMap()
            otherPhaseState.value = data.otherPhase?.mapValues { (key, _) ->
                val defaultValue = currentAstrologyJson?.otherPhase?.get(key)?.toDoubleOrNull() ?: OTHER_PHASE_DEFAULT
                // Same rule with the other-phase range: stored "2.5" stays "2.5", a missing key
                // gives "2", and "-1" is clamped to "0".
                formatPhaseValue(defaultValue, OTHER_PHASE_MIN, OTHER_PHASE_MAX)
            } ?: emptyMap()
        }
    }

    // Keyed on configData so the lambda always rebuilds from the current config. The state holders
    // themselves are stable remembered objects and need no key. Reset switches on only the planet
    // keys "0" and "1", switches off all other groups, and sets every phase to "6" or "2". It does
    // nothing while the config is null.
    val resetConfig: () -> Unit = remember(configData) {
        {
            configData?.let { data ->
                planetsState.value = data.planets?.toMap()?.mapValues { (key, _) ->
                    key == "0" || key == "1"
                } ?: emptyMap()
                planetXsState.value = data.planetXs?.toMap()?.mapValues { false } ?: emptyMap()
                planetXfState.value = data.planetXf?.toMap()?.mapValues { false } ?: emptyMap()
                virtualPlanetState.value = data.virtualPlanet?.toMap()?.mapValues { false } ?: emptyMap()
                virtualPointState.value = data.virtualPoint?.toMap()?.mapValues { false } ?: emptyMap()
                mainPhaseState.value =
                    data.mainPhase?.mapValues { formatPhaseValue(MAIN_PHASE_DEFAULT, MAIN_PHASE_MIN, MAIN_PHASE_MAX) }
                        ?: emptyMap()
                otherPhaseState.value =
                    data.otherPhase?.mapValues { formatPhaseValue(OTHER_PHASE_DEFAULT, OTHER_PHASE_MIN, OTHER_PHASE_MAX) }
                        ?: emptyMap()
            }
        }
    }

    AppScaffold(
        title = stringResource(id = R.string.title_astrolabe_settings),
        showBack = true,
        actions = {
            Row(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .padding(end = 16.dp)
                        .onClick {
                            // Reset only rewrites local state; the profile stays unchanged until
                            // confirm is pressed.
                            resetConfig()
                        }
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_refresh),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(id = R.string.action_reset),
                    style = TextStyle(
                        color = black_3,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                )
            }
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                    // The saved lists keep only keys whose switch is true, in the state maps'
                    // iteration order, which follows the config order because mapValues and
                    // toMutableMap keep insertion order. The phase maps are saved whole, as
                    // strings.
                    CommonButton(
                        text = stringResource(id = R.string.action_confirm),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Update profile with astrologyJson
                        if (selectedProfile == null) {
                            // Without a selected profile nothing is built or sent, and the screen
                            // stays open.
                            Timber.e("No profile selected")
                            return@CommonButton
                        }

                        // Example: planetsState {"0":true,"1":true,"2":false} yields planets
                        // ["0","1"]; a group with every switch off yields an empty list rather
                        // than null. hSys is always "P" whatever was stored before.
                        val astrologyJson = AstrologyJson(
                            hSys = "P",
                            planets = planetsState.value.filter { it.value }.keys.toList(),
                            planetXs = planetXsState.value.filter { it.value }.keys.toList(),
                            planetXf = planetXfState.value.filter { it.value }.keys.toList(),
                            virtualPlanet = virtualPlanetState.value.filter { it.value }.keys.toList(),
                            virtualPoint = virtualPointState.value.filter { it.value }.keys.toList(),
                            mainPhase = mainPhaseState.value,
                            otherPhase = otherPhaseState.value
                        )

                        val astrologyJsonStr = GsonUtils.toJson(astrologyJson)

                        // The profile's other fields are sent back unchanged. Null values are
                        // replaced by the fallbacks "", "1" for sex and "8" for time zone, so a
                        // profile missing those fields is saved with these values. The double-bang
                        // reads rely on the null check above. On success the update flag is set
                        // before the screen is popped; on error nothing happens and the screen
                        // stays open.
                        astrolabeViewModel.updateProfile(
                            param = ProfileParam(
                                id = selectedProfile!!.id,
                                nickname = selectedProfile!!.nickname ?: "",
                                birthday = selectedProfile!!.birthday ?: "",
                                sex = selectedProfile!!.sex ?: "1",
                                timeZone = selectedProfile!!.timeZone ?: "8",
                                astrologyJson = astrologyJsonStr,
                                birthPlaceStr = selectedProfile!!.birthPlaceStr ?: ""
                            ),
                            onSuccess = {
                                // Trigger profile update notification
                                astrolabeViewModel.updateNeedUpdateProfileState(true)
                                // Return to previous page
                                navController.popBackStack()
                            },
                            onError = {}
                        )
                    }
            }
        }
    ) {
        // Each group is one lazy item that holds its whole section, so a section is laid out all
        // at once. Groups whose data is null, or whose converted map is empty, are skipped. The
        // display order here (planets, planetXs, virtualPlanet, virtualPoint, planetXf, then the
        // two phase groups) is independent of the order of the state maps.
        LazyColumn(
            modifier = modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(top = 12.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            val data = configData
            if (data != null) {
                // Planets are listed in the converted map's own order; every other group below is
                // sorted by key.
                data.planets?.toMap()?.takeIf { it.isNotEmpty() }?.let { map ->
                    item {
                        // Each toggle writes a new map copy instead of changing the old one, so
                        // the MutableState sees a new value and the section recomposes.
                        val items = map.map { (key, name) ->
                            SettingItem(
                                name = name,
                                enabled = planetsState.value[key] ?: false,
                                onToggle = { enabled ->
                                    planetsState.value =
                                        planetsState.value.toMutableMap().apply { put(key, enabled) }
                                }
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_planets),
                            items = items
                        )
                    }
                }
                
                data.planetXs?.toMap()?.takeIf { it.isNotEmpty() }?.let { map ->
                    item {
                        // Sorting is on the string key, so it is lexicographic: keys "1", "10",
                        // "2" appear in that order.
                        val items = map.toList().sortedBy { it.first }.map { (key, name) ->
                            SettingItem(
                                name = name,
                                enabled = planetXsState.value[key] ?: false,
                                onToggle = { enabled ->
                                    planetXsState.value =
                                        planetXsState.value.toMutableMap().apply { put(key, enabled) }
                                }
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_planet_xs),
                            items = items
                        )
                    }
                }
                
                data.virtualPlanet?.toMap()?.takeIf { it.isNotEmpty() }?.let { map ->
                    item {
                        val items = map.toList().sortedBy { it.first }.map { (key, name) ->
                            SettingItem(
                                name = name,
                                enabled = virtualPlanetState.value[key] ?: false,
                                onToggle = { enabled ->
                                    virtualPlanetState.value =
                                        virtualPlanetState.value.toMutableMap().apply { put(key, enabled) }
                                }
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_virtual_planet),
                            items = items
                        )
                    }
                }
                
                data.virtualPoint?.toMap()?.takeIf { it.isNotEmpty() }?.let { map ->
                    item {
                        val items = map.toList().sortedBy { it.first }.map { (key, name) ->
                            SettingItem(
                                name = name,
                                enabled = virtualPointState.value[key] ?: false,
                                onToggle = { enabled ->
                                    virtualPointState.value =
                                        virtualPointState.value.toMutableMap().apply { put(key, enabled) }
                                }
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_virtual_point),
                            items = items
                        )
                    }
                }
                
                data.planetXf?.toMap()?.takeIf { it.isNotEmpty() }?.let { map ->
                    item {
                        val items = map.toList().sortedBy { it.first }.map { (key, name) ->
                            SettingItem(
                                name = name,
                                enabled = planetXfState.value[key] ?: false,
                                onToggle = { enabled ->
                                    planetXfState.value =
                                        planetXfState.value.toMutableMap().apply { put(key, enabled) }
                                }
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_planet_xf),
                            items = items
                        )
                    }
                }
                
                data.mainPhase?.takeIf { it.isNotEmpty() }?.let { phaseMap ->
                    item {
                        // The config's phase names may be null and are shown as "". If the state
                        // has no entry yet, for example before the restore effect has run, the row
                        // shows the formatted default "6".
                        val items = phaseMap.toList().sortedBy { it.first }.map { (key, name) ->
                            SettingItemWithValue(
                                name = name ?: "",
                                value = mainPhaseState.value[key]
                                    ?: formatPhaseValue(MAIN_PHASE_DEFAULT, MAIN_PHASE_MIN, MAIN_PHASE_MAX),
                                onValueChange = { value ->
                                    mainPhaseState.value =
                                        mainPhaseState.value.toMutableMap().apply { put(key, value) }
                                },
                                min = MAIN_PHASE_MIN,
                                max = MAIN_PHASE_MAX,
                                step = MAIN_PHASE_STEP
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_main_phase),
                            items = items
                        )
                    }
                }
                
                data.otherPhase?.takeIf { it.isNotEmpty() }?.let { phaseMap ->
                    item {
                        // Same fallback for the other-phase group, showing "2" when the key is not
                        // yet in state.
                        val items = phaseMap.toList().sortedBy { it.first }.map { (key, name) ->
                            SettingItemWithValue(
                                name = name ?: "",
                                value = otherPhaseState.value[key]
                                    ?: formatPhaseValue(OTHER_PHASE_DEFAULT, OTHER_PHASE_MIN, OTHER_PHASE_MAX),
                                onValueChange = { value ->
                                    otherPhaseState.value =
                                        otherPhaseState.value.toMutableMap().apply { put(key, value) }
                                },
                                min = OTHER_PHASE_MIN,
                                max = OTHER_PHASE_MAX,
                                step = OTHER_PHASE_STEP
                            )
                        }
                        SettingsSection(
                            title = stringResource(R.string.setting_group_other_phase),
                            items = items
                        )
                    }
                }
            } else {
                item {
                }
            }
        }
    }
}

/**
 * Each range is stepped by 0.5, and the default lies inside its range. These bounds are applied
 * when restoring, resetting, displaying and stepping.
 */
private const val MAIN_PHASE_DEFAULT = 6.0
private const val MAIN_PHASE_MIN = 1.0
private const val MAIN_PHASE_MAX = 15.0
private const val MAIN_PHASE_STEP = 0.5

private const val OTHER_PHASE_DEFAULT = 2.0
private const val OTHER_PHASE_MIN = 0.0
private const val OTHER_PHASE_MAX = 6.0
private const val OTHER_PHASE_STEP = 0.5

/**
 * Keeps switch rows and stepper rows the same minimum height, so mixed sections line up.
 */
private val SettingRowMinHeight = 48.dp

/**
 * Blank input returns null without calling Gson. Malformed JSON is logged and also returns null,
 * which the restore effect treats as nothing stored: all switches off and default phases.
 */
private fun parseAstrologyJson(json: String): AstrologyJson? {
    return if (json.isBlank()) {
        null
    } else {
        try {
            GsonUtils.fromJson(json, AstrologyJson::class.java)
        } catch (e: Exception) {
            Timber.e(e, "Failed to parse astrologyJson")
            null
        }
    }
}

private fun formatPhaseValue(value: Double, min: Double, max: Double): String {
    val clamped = value.coerceIn(min, max)
    return if (abs(clamped - clamped.toInt()) < 1e-6) {
        clamped.toInt().toString()
    } else {
        String.format(Locale.US, "%.1f", clamped)
    }
}

/**
 * Items are typed as Any and dispatched by runtime type. Anything that is neither a SettingItem
 * nor a SettingItemWithValue is not drawn. A divider follows every row except the last.
 */
@Composable
private fun SettingsSection(
    title: String,
    items: List<Any>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            style = TextStyle(
                color = black_3,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
        
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 0.5.dp,
            color = Color(0xFFF0F0F0)
        )
        
        // 支持单项的项目和带数值的项目
        items.forEachIndexed { index, item ->
            val showDivider = index < items.size - 1
            // With one item, showDivider is false, so a single-row section ends without a divider.
            when (item) {
                is SettingItem -> {
                    SettingItemRow(
                        name = item.name,
                        enabled = item.enabled,
                        onToggle = item.onToggle,
                        showDivider = showDivider
                    )
                }
                is SettingItemWithValue -> {
                    SettingItemWithValueRow(
                        name = item.name,
                        value = item.value,
                        onValueChange = item.onValueChange,
                        min = item.min,
                        max = item.max,
                        step = item.step,
                        showDivider = showDivider
                    )
                }
            }
        }
    }
}

/**
 * Converts any object by writing it to JSON with Gson and reading it back as a string-to-string
 * map. A plain object's serialized field names therefore become the keys. Any exception, or a null
 * result, gives an empty map, which hides that group in the list and leaves its state empty. The
 * conversion runs again each time the calling code runs, including during list composition.
 */
private fun Any.toMap(): Map<String, String> {
    return try {
        val gson = com.google.gson.Gson()
        val json = gson.toJson(this)
        gson.fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
            ?: emptyMap()
    } catch (e: Exception) {
        emptyMap()
    }
}

/**
 * Stateless row: the switch shows enabled as given, and a tap reports the new value through
 * onToggle. The parent must store that value for the switch to change.
 */
@Composable
private fun SettingItemRow(
    name: String,
    enabled: Boolean,
    onToggle: (Boolean) -> Unit,
    showDivider: Boolean = true
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = SettingRowMinHeight)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = name,
                style = TextStyle(
                    color = black_3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
            )
            
            CustomSwitch(
                checked = enabled,
                onCheckedChange = onToggle,
                modifier = Modifier.scale(0.85f)
            )
        }
        
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp),
                thickness = 0.5.dp,
                color = Color(0xFFF0F0F0)
            )
        }
    }
}

/**
 * The plus and minus buttons are disabled when a further step would leave the range. The 1e-6
 * tolerance lets exact bounds count despite rounding. With the main range, 14.5 plus 0.5 is 15.0,
 * within 15 plus the tolerance, so plus stays enabled; at 15, plus would give 15.5, so it is
 * disabled. Each click also clamps, then formats, before reporting the new string.
 */
@Composable
private fun SettingItemWithValueRow(
    name: String,
    value: String,
    onValueChange: (String) -> Unit,
    min: Double,
    max: Double,
    step: Double,
    showDivider: Boolean = true
) {
    // A value that cannot be parsed is treated as the minimum, so "abc" in the main range shows
    // "1". Steps are computed from currentValue, and display only clamps, so the stored string
    // changes only when a button is pressed.
    val currentValue = value.toDoubleOrNull() ?: min
    val displayValue = formatPhaseValue(currentValue, min, max)
    val canDecrease = currentValue - step >= min - 1e-6
    val canIncrease = currentValue + step <= max + 1e-6

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = SettingRowMinHeight)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = name,
                style = TextStyle(
                    color = black_3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                StepButton(
                    iconRes = R.drawable.ic_phase_minus,
                    enabled = canDecrease,
                    onClick = {
                        val newValue = (currentValue - step).coerceAtLeast(min)
                        onValueChange(formatPhaseValue(newValue, min, max))
                    }
                )

                // The fixed 24.dp width keeps the buttons from moving as the text changes between
                // forms such as "6" and "14.5".
                Box(
                    modifier = Modifier.width(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = displayValue,
                        style = TextStyle(
                            color = black_3,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }

                StepButton(
                    iconRes = R.drawable.ic_phase_plus,
                    enabled = canIncrease,
                    onClick = {
                        val newValue = (currentValue + step).coerceAtMost(max)
                        onValueChange(formatPhaseValue(newValue, min, max))
                    }
                )
            }
        }

        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp),
                thickness = 0.5.dp,
                color = Color(0xFFF0F0F0)
            )
        }
    }
}

/**
 * A disabled button is drawn at 40% opacity and ignores clicks. Clipping before clickable keeps
 * the press ripple inside the circle.
 */
@Composable
private fun StepButton(
    iconRes: Int,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .alpha(if (enabled) 1f else 0.4f)
            .clickable(
                enabled = enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}
