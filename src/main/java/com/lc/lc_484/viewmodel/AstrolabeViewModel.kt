/*
 * Holds the state for the astrology screens as state flows, and loads the basic config, the
 * profile list, location, fortunes, tarot, answer-book results and chart text through
 * AstrolabeRepository. Each profile list that arrives goes to autoSelectProfile, which keeps the
 * current or stored profile ID if that ID is still in the list and otherwise picks the first
 * entry. Location requests pass through a permission state machine: Idle or ShowRationale, then
 * Requesting, then Granted, Denied or PermanentlyDenied, and getCurrentLocation runs only on
 * Granted. Config, profile list, selected ID and location are copied to MMKV under fixed keys so
 * that the local loaders can restore them. onInit runs once per cycle, and cleanAstrolabeData
 * resets isInitialized.
 */
package com.lc.lc_484.viewmodel

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.lc.lc_484.R
import com.lc.lc_484.ext.findActivity
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.model.LocationData
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.response.astrolabe.AstrolabeConfigData
import com.lc.lc_484.model.response.astrolabe.FortuneConfig
import com.lc.lc_484.model.response.astrolabe.NatalChartText
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.model.response.astrolabe.TarotInfo
import com.lc.lc_484.model.response.astrolabe.TextForm
import com.lc.lc_484.repository.AstrolabeRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.LocationUtils
import com.lc.lc_484.utils.PermissionUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import sjj.novel.view.reader.utils.GsonUtils
import sjj.novel.view.reader.utils.MMKVUtils
import timber.log.Timber

/**
 * 星盘ViewModel
 * 处理星盘配置的状态管理和数据加载，支持本地持久化
 */
@HiltViewModel
class AstrolabeViewModel @Inject constructor(
    val astrolabeRepository: AstrolabeRepository
) : BaseViewModel() {
    
    // 星盘配置数据状态流
    private val _astrolabeConfigData = MutableStateFlow<AstrolabeConfigData?>(null)
    /**
     * Set from the network by loadAstrolabeConfig and from the "planetConfigKey" cache by
     * loadAstrolabeConfigFromLocal. cleanAstrolabeData sets it back to null.
     */
    val astrolabeConfigData: StateFlow<AstrolabeConfigData?> = _astrolabeConfigData

    // 档案列表数据状态流
    private val _profileListData = MutableStateFlow<List<ProfileListData>?>(null)
    /**
     * Null means not loaded yet or cleared. An empty server list is also stored here before the
     * need-create flag and toast are handled.
     */
    val profileListData: StateFlow<List<ProfileListData>?> = _profileListData
    
    // 选中的档案状态流
    private val _selectedProfile = MutableStateFlow<ProfileListData?>(null)
    /**
     * autoSelectProfile reads this before the stored ID, so a refresh keeps the current choice
     * while its ID is still in the new list.
     */
    val selectedProfile: StateFlow<ProfileListData?> = _selectedProfile


    /**
     * The profile open for editing is kept apart from the selected one, is set only through
     * updateEditProfile and is not persisted.
     */
    private val _selectedEditProfile = MutableStateFlow<ProfileListData?>(null)
    val selectedEditProfile: StateFlow<ProfileListData?> = _selectedEditProfile

    // 当前位置数据状态流
    private val _locationData = MutableStateFlow<LocationData?>(null)
    /**
     * Each successful fix is also written to MMKV under "locationDataKey" by saveLocationToLocal.
     */
    val locationData: StateFlow<LocationData?> = _locationData

    // 定位加载状态
    private val _isLocating = MutableStateFlow(false)
    /**
     * True only while doGetCurrentLocation runs. It is reset in its finally block, so early
     * returns and exceptions clear it too.
     */
    val isLocating: StateFlow<Boolean> = _isLocating

    // 位置权限状态
    private val _hasLocationPermission = MutableStateFlow(false)
    val hasLocationPermission: StateFlow<Boolean> = _hasLocationPermission

    /**
     * 权限请求状态流
     */
    private val _permissionRequestState = MutableStateFlow<PermissionRequestState>(PermissionRequestState.Idle)
    /**
     * Moves Idle or ShowRationale, then Requesting, then Granted, Denied or PermanentlyDenied. The
     * dismiss callbacks return it to Idle.
     */
    val permissionRequestState: StateFlow<PermissionRequestState> = _permissionRequestState

    /**
     * 日期时间格式化器
     */
    private val dateTimeFormatter = SimpleDateFormat(ContextUtils.appContext.getString(R.string.date_format_full), Locale.getDefault())

    /**
     * 切换星盘图表类型状态流
     */
    private val _currentChartType = MutableStateFlow(ChartType.NATAL)
    /**
     * Starts at NATAL and changes only through updateCurrentChartType. getAstrolabeDesc takes its
     * chart type as an argument instead of reading this.
     */
    val currentChartType: StateFlow<ChartType> = _currentChartType

    /**
     * 每日运势状态流
     */
    private val _dayFortune = MutableStateFlow<FortuneConfig?>(null)
    /**
     * Filled only when getAstrologyFortune is called with type "day".
     */
    val dayFortune: StateFlow<FortuneConfig?> = _dayFortune.asStateFlow()

    /**
     * 每月运势状态流
     */
    private val _monthFortune = MutableStateFlow<FortuneConfig?>(null)
    /**
     * Filled only when getAstrologyFortune is called with type "moon".
     */
    val monthFortune: StateFlow<FortuneConfig?> = _monthFortune.asStateFlow()

    /**
     * 每年运势状态流
     */
    private val _yearFortune = MutableStateFlow<FortuneConfig?>(null)
    /**
     * Filled for any type other than "day" or "moon".
     */
    val yearFortune: StateFlow<FortuneConfig?> = _yearFortune.asStateFlow()

    /**
     * 塔罗数据状态流
     */
    private val _tarotData = MutableStateFlow<List<TarotInfo>?>(null)
    /**
     * Null means cleared by cleanTarot. An empty list means a successful getTarot response with no
     * data.
     */
    val tarotData: StateFlow<List<TarotInfo>?> = _tarotData.asStateFlow()


    /**
     * 问答结果状态流
     */
    private val _answerResult = MutableStateFlow<String?>(null)
    /**
     * Keeps the last successful answer-book result. Nothing here resets it.
     */
    val answerResult: StateFlow<String?> = _answerResult.asStateFlow()

    /**
     * 文字星盘请求参数状态流
     */
    private val _textForm = MutableStateFlow<TextForm?>(null)
    /**
     * Input to getAstrologyTextList. A null form or an empty chartType stops that call from making
     * a request.
     */
    val textForm: StateFlow<TextForm?> = _textForm.asStateFlow()

    /**
     * 星盘说明状态流
     */
    private val _astrolabeDesc = MutableStateFlow<String?>(null)
    val astrolabeDesc: StateFlow<String?> = _astrolabeDesc.asStateFlow()


    /**
     * 星盘文字列表状态流
     */
    private val _textList = MutableStateFlow<List<NatalChartText>>(emptyList())
    /**
     * Emptied at the start of every getAstrologyTextList call, so old text never shows beside a
     * new form.
     */
    val textList: StateFlow<List<NatalChartText>> = _textList

    /**
     * 标记是否需要创建档案
     * 首次加载时API返回空profile列表则设置为true
     */
    private val _needCreateProfile = MutableStateFlow(false)
    /**
     * Becomes true only when the first load (isFirst) returns an empty list. Any later non-empty
     * load sets it back to false.
     */
    val needCreateProfile: StateFlow<Boolean> = _needCreateProfile.asStateFlow()

    /**
     * 标记是否需要修改档案
     */
    private val _needUpdateProfile = MutableStateFlow(false)
    /**
     * Changed only by updateNeedUpdateProfileState. No loader in this class sets it.
     */
    val needUpdateProfile: StateFlow<Boolean> = _needUpdateProfile.asStateFlow()

    /**
     * 初始化状态，防止重复初始化
     */
    var isInitialized: Boolean by mutableStateOf(false)

    /**
     * Plain snapshot of the selected profile for callers that do not collect the flow.
     */
    val selectedProfileValue: ProfileListData?
        get() = _selectedProfile.value

    /**
     * Starts the config load, the first profile-list load and the permission check in that order.
     * isInitialized is set once these calls return, even if the work they started has not
     * finished.
     */
    fun onInit() {
        Timber.d("onInit isInitialized = $isInitialized")
        // Guards against a second start on recomposition or re-entry. Only cleanAstrolabeData sets
        // the flag back to false.
        if (isInitialized) return

        // 加载星盘配置
        loadAstrolabeConfig()

        // 加载档案列表
        loadProfileList(isFirst = true)

        // 请求定位权限并获取位置
        requestLocationPermissionIfNeeded()

        isInitialized = true
    }

    /**
     * 检查权限状态，已有权限时获取位置
     */
    fun checkLocationPermission() {
        // Unlike requestLocationPermissionIfNeeded, this does nothing to the request state when
        // permission is missing. An ongoing rationale or Requesting state is left alone, for
        // example when the user returns from settings.
        val hasPermission = PermissionUtils.hasLocationPermission(ContextUtils.appContext)
        _hasLocationPermission.value = hasPermission
        if (hasPermission) {
            _permissionRequestState.value = PermissionRequestState.Granted
            getCurrentLocation()
        }
    }

    /**
     * 检查并请求位置权限，如果已有权限则直接获取位置
     */
    fun requestLocationPermissionIfNeeded() {
        // Called by onInit and onLocationButtonClick. Without permission it never asks the system
        // directly; it only moves to ShowRationale so the UI can explain first.
        val hasPermission = PermissionUtils.hasLocationPermission(ContextUtils.appContext)
        _hasLocationPermission.value = hasPermission
        
        if (hasPermission) {
            // 已有权限，直接获取位置
            _permissionRequestState.value = PermissionRequestState.Granted
            getCurrentLocation()
        } else {
            // 没有权限，显示权限说明
            _permissionRequestState.value = PermissionRequestState.ShowRationale
        }
    }

    /**
     * 用户确认权限说明对话框，发起系统权限请求
     */
    fun onLocationPermissionRationaleConfirmed() {
        // Requesting is the signal for the UI to launch the system permission request. The outcome
        // comes back through onPermissionRequestResult.
        _permissionRequestState.value = PermissionRequestState.Requesting
    }

    /**
     * 用户拒绝权限说明对话框
     */
    fun onLocationPermissionRationaleDismissed() {
        _permissionRequestState.value = PermissionRequestState.Idle
    }

    /**
     * 用户拒绝或取消设置页面
     */
    fun onLocationPermissionSettingsDismissed() {
        _permissionRequestState.value = PermissionRequestState.Idle
    }

    /**
     * 权限请求结果回调
     *
     * @param permissions 请求的权限列表
     * @param grantResults 权限授予结果
     */
    fun onPermissionRequestResult(permissions: Array<String>, grantResults: IntArray) {
        val locationPermissions = PermissionUtils.getLocationPermissions()
        var allGranted = permissions.isNotEmpty() && grantResults.isNotEmpty()
        // Only entries that are location permissions count, and grantResults is read at the same
        // index as permissions. Empty arrays, as from an interrupted request, are handled as
        // denied.
        permissions.forEachIndexed { index, permission ->
            if (locationPermissions.contains(permission) && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                // For example, permissions [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] with
                // results [GRANTED, DENIED] end false, provided both are in
                // getLocationPermissions().
                allGranted = false
            }
        }
        _hasLocationPermission.value = allGranted

        if (allGranted) {
            _permissionRequestState.value = PermissionRequestState.Granted
            getCurrentLocation()
        } else {
            // 权限被拒绝，检查是否被永久拒绝
            val activity = ContextUtils.appContext.findActivity()
            // Permanent denial is checked only for ACCESS_FINE_LOCATION. It also needs
            // findActivity to find an Activity from the app context; if none is found, the result
            // falls to Denied with a toast.
            val isPermanentlyDenied = activity != null &&
                    PermissionUtils.isPermissionPermanentlyDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            if (isPermanentlyDenied) {
                // No toast on this branch. The UI is expected to react to PermanentlyDenied, and
                // onLocationPermissionSettingsDismissed resets it to Idle.
                _permissionRequestState.value = PermissionRequestState.PermanentlyDenied
            } else {
                _permissionRequestState.value = PermissionRequestState.Denied
                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.error_location_denied))
            }
        }
    }

    /**
     * 切换图表类型
     */
    fun updateCurrentChartType(chartType: ChartType) {
        _currentChartType.value = chartType
    }

    /**
     * 用户点击定位按钮回调
     */
    fun onLocationButtonClick() {
        // Goes through the same check as on init, so a tap after a denial shows the rationale
        // again instead of re-requesting at once.
        requestLocationPermissionIfNeeded()
    }

    /**
     * 从本地存储加载星盘配置
     */
    private fun loadAstrolabeConfigFromLocalInternal() {
        viewModelScope.launch {
            try {
                // Shares this key with saveAstrolabeConfigToLocal and getLocalAstrolabeConfig. An
                // empty string means nothing is cached.
                val localConfig = MMKVUtils.getString("planetConfigKey")
                if (localConfig.isNotEmpty()) {
                    // If fromJson returns null, the current flow value stays. A parse exception is
                    // caught below and only logged.
                    GsonUtils.fromJson(localConfig, AstrolabeConfigData::class.java)?.let { config ->
                        _astrolabeConfigData.value = config
                        Timber.d("Astrolabe config loaded from local storage")
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error loading planet config from local storage")
            }
        }
    }
    
    /**
     * Public entry point. It starts the load asynchronously and returns before the flow is
     * updated.
     */
    fun loadAstrolabeConfigFromLocal() {
        loadAstrolabeConfigFromLocalInternal()
    }

    /**
     * 保存星盘配置到本地存储
     */
    private fun saveAstrolabeConfigToLocal(config: AstrolabeConfigData?) {
        // A null config is skipped. A successful response with a null result therefore clears the
        // flow but keeps the previous cache.
        try {
            config?.let {
                val configJson = GsonUtils.toJson(it)
                MMKVUtils.putString("planetConfigKey", configJson)
                Timber.d("Planet config saved to local storage")
            }
        } catch (e: Exception) {
            Timber.e(e, "Error saving planet config to local storage")
        }
    }

    /**
     * Synchronous read that returns the parsed config or null on an empty cache or any error. It
     * does not touch _astrolabeConfigData.
     */
    fun getLocalAstrolabeConfig(): AstrolabeConfigData? {
        return try {
            val local = MMKVUtils.getString("planetConfigKey")
            if (local.isNotEmpty()) {
                GsonUtils.fromJson(local, AstrolabeConfigData::class.java)
            } else null
        } catch (e: Exception) {
            Timber.e(e, "Error getting planet config from local storage")
            null
        }
    }

    /**
     * 加载星盘配置
     */
    fun loadAstrolabeConfig() {
        launchWithLoading {
            val response = astrolabeRepository.getAstrologyBasicConfig()
            // On failure both the flow and the MMKV cache keep their previous values.
            if (response.isSuccess) {
                val data = response.result
                _astrolabeConfigData.value = data
                saveAstrolabeConfigToLocal(data)

                Timber.d("Astrolabe config loaded successfully and saved to local")
            }
        }
    }

    /**
     * 加载档案列表
     */
    fun loadProfileList(showLoading: Boolean = true, isFirst: Boolean = false) {
        // showLoading is passed through to launchWithLoading. isFirst changes only whether an
        // empty result raises the need-create flag.
        launchWithLoading(showLoading) {
            val response = astrolabeRepository.getProfileList()
            if (response.isSuccess) {
                val data = response.result
                _profileListData.value = data

                // On an empty or null result, the selection is cleared and saveProfileListToLocal
                // is skipped. The older cached list stays in MMKV and loadProfileListFromLocal can
                // still restore it.
                if (data.isNullOrEmpty()) {
                    // 返回空列表，标记需要创建档案
                    if (isFirst) {
                        updateNeedCreateProfileState(true)
                    }
                    ToastUtils.showToastError(ContextUtils.appContext.getString(R.string.error_no_profile))
                    selectProfile(null)
                    return@launchWithLoading
                }
                // Only a non-empty list clears the need-create flag and replaces the cache.
                updateNeedCreateProfileState(false)
                saveProfileListToLocal(data)

                // 自动选择档案
                autoSelectProfile(data)

                Timber.d("Profile list loaded successfully")
            }
        }
    }


    /**
     * 更新需要创建档案状态
     */
    fun updateNeedCreateProfileState(needCreate: Boolean) {
        _needCreateProfile.value = needCreate
    }

    /**
     * 更新需要修改档案状态
     */
    fun updateNeedUpdateProfileState(needUpdate: Boolean) {
        _needUpdateProfile.value = needUpdate
    }

    /**
     * 保存档案列表到本地存储
     */
    private fun saveProfileListToLocal(profiles: List<ProfileListData>) {
        try {
            // An empty list is never written, so the cache always holds the last non-empty server
            // list.
            if (profiles.isNotEmpty()) {
                val profilesJson = GsonUtils.toJson(profiles)
                MMKVUtils.putString("profileListKey", profilesJson)
                Timber.d("Profile list saved to local storage")
            }
        } catch (e: Exception) {
            Timber.e(e, "Error saving profile list to local storage")
        }
    }

    /**
     * 选择档案
     */
    fun selectProfile(profile: ProfileListData?) {
        // Passing null clears the selection but leaves "selectedProfileIdKey" as it was. A later
        // autoSelectProfile with nothing selected can then restore that profile by its stored ID.
        _selectedProfile.value = profile
        // A profile with a null id is still selected, but its id is not stored.
        profile?.id?.let { id ->
            MMKVUtils.putString("selectedProfileIdKey", id)
            Timber.d("Profile selected: ${profile.nickname} (${profile.id})")
        }
    }


    /**
     * 更新编辑的档案
     */
    fun updateEditProfile(profile: ProfileListData?) {
        _selectedEditProfile.value = profile
    }

    /**
     * 从本地存储加载档案列表
     */
    fun loadProfileListFromLocal() {
        viewModelScope.launch {
            try {
                val localProfiles = MMKVUtils.getString("profileListKey")
                
                if (!localProfiles.isEmpty()) {
                    // The TypeToken keeps the List<ProfileListData> element type, which a plain
                    // class literal would lose to generic erasure.
                    val type = object : TypeToken<List<ProfileListData>>() {}.type
                    val localProfileList: List<ProfileListData>? = GsonUtils.fromJson(localProfiles, type)
                    // A null or empty parse leaves the flow and the selection unchanged.
                    if (!localProfileList.isNullOrEmpty()) {
                        _profileListData.value = localProfileList
                        autoSelectProfile(localProfileList)
                        Timber.d("Profile list loaded from local storage")
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error loading profile list from local storage")
            }
        }
    }

    /**
     * 自动选择档案逻辑
     * 1. 当前有选中档案时按其ID在列表中查找，否则按本地存储的选中档案ID查找
     * 2. 找不到时选择第一个档案
     */
    private fun autoSelectProfile(profiles: List<ProfileListData>) {
        // Calls selectProfile, so the stored ID is written again whenever the chosen profile has
        // an id.
        if (profiles.isEmpty()) {
            selectProfile(null)
            return
        }

        // 1. 确定要查找的档案ID
        val currentSelected = _selectedProfile.value
        // The current selection takes precedence over the stored ID. A selected profile with a
        // null id becomes "", which skips the lookup and falls to the first entry.
        val savedProfileId = if (currentSelected != null) {
            currentSelected.id ?: ""
        } else {
            MMKVUtils.getString("selectedProfileIdKey")
        }
        if (savedProfileId.isNotEmpty()) {
            // For example, if the selected id is "a" and the list ids are ["b","c"], the lookup
            // fails and "b" is selected below.
            val savedProfile = profiles.find { it.id == savedProfileId }
            if (savedProfile != null) {
                selectProfile(savedProfile)
                return
            }
        }

        // 2. 默认选择第一个档案
        selectProfile(profiles[0])
    }

    /**
     * 静默刷新档案列表（不显示加载动画）
     */
    private fun refreshProfileListSilently() {
        // Compared with loadProfileList, this skips the loading indicator, auto-selection and the
        // cache write, and it ignores empty results. The list can therefore change while the
        // selection still points at an old entry.
        launch {
            try {
                val response = astrolabeRepository.getProfileList()
                if (parseResponse(response)) {
                    response.result?.let { profiles ->
                        if (profiles.isNotEmpty()) {
                            _profileListData.value = profiles

                            Timber.d("Profile list refreshed silently")
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error refreshing profile list silently")
            }
        }
    }
    
    /**
     * 创建新档案
     */
    fun createProfile(
        param: ProfileParam,
        onSuccess: ((ProfileListData) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        // On success the list is reloaded without loading, and onSuccess runs only if the result
        // is non-null. The success toast shows either way, and onError gets the message or an
        // empty string.
        launchWithLoading() {
            val response = astrolabeRepository.createProfile(param)
            if (parseResponse(response)) {
                val profile = response.result
                // 加载档案列表
                loadProfileList(false)
                profile?.let { onSuccess?.invoke(it) }

                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_create_profile_success))

                Timber.d("Profile created successfully")
            } else {
                onError?.invoke(response.message ?: "")
                Timber.e("Failed to create profile: ${response.message}")
            }
        }
    }
    
    /**
     * 更新档案
     */
    fun updateProfile(
        param: ProfileParam,
        onSuccess: ((ProfileListData) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        // 验证参数
        if (param.id.isNullOrBlank()) {
            // The request is checked before any network call. onError and the toast both get the
            // same message.
            val errorMsg = ContextUtils.appContext.getString(R.string.error_update_profile_no_id)
            onError?.invoke(errorMsg)
            ToastUtils.showToast(errorMsg)
            Timber.e("Update profile failed: id is null or blank")
            return
        }
        
        launchWithLoading() {
            val response = astrolabeRepository.updateProfile(param)
            if (parseResponse(response)) {
                val profile = response.result
                // 加载档案列表
                loadProfileList(false)
                profile?.let { onSuccess?.invoke(it) }

                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_update_profile_success))
                Timber.d("Profile updated successfully")
            } else {
                // When the response has no message, a fixed string resource is used instead, so
                // onError never gets an empty message from this path.
                val errorMsg = response.message ?: ContextUtils.appContext.getString(R.string.error_update_profile_failed)
                onError?.invoke(errorMsg)
                Timber.e("Failed to update profile: ${response.message}")
            }
        }
    }
    
    /**
     * 删除档案
     */
    fun deleteProfiles(idList: List<String>, onSuccess: () -> Unit) {
        launchWithLoading() {
            // IDs are sent as one comma-joined string, so ["a","b"] becomes "a,b". Neither the
            // list nor the selection is refreshed here; onSuccess must do that.
            val response = astrolabeRepository.deleteProfiles(idList.joinToString(","))
            if (parseResponse(response)) {
                onSuccess()
            }
        }
    }

    /**
     * 获取当前位置
     */
    fun getCurrentLocation() {
        launchWithLoading {
            doGetCurrentLocation()
        }
    }

    /**
     * Permission and location-service checks run again here, because getCurrentLocation is public
     * and can be called without going through the permission state.
     */
    private suspend fun doGetCurrentLocation() {
        try {
            // Set before the checks so the finally block clears it on every exit path.
            _isLocating.value = true
            val context = ContextUtils.appContext

            // 检查权限
            if (!LocationUtils.hasLocationPermission(context)) {
                ToastUtils.showToast(context.getString(R.string.prompt_grant_location))
                return
            }

            // 检查定位服务是否开启
            if (!LocationUtils.isLocationEnabled(context)) {
                ToastUtils.showToast(context.getString(R.string.prompt_enable_location))
                return
            }

            // Errors are handled by type below. SecurityException and IllegalStateException show a
            // toast, and any other exception is only logged.
            val location = LocationUtils.getCurrentLocation()
            _locationData.value = location
            saveLocationToLocal(location)
            Timber.d("Location obtained: lat=${location.latitude}, lon=${location.longitude}")
        } catch (e: SecurityException) {
            ToastUtils.showToast(ContextUtils.appContext.getString(R.string.error_location_denied_settings))
            Timber.e(e, "Location permission denied")
        } catch (e: IllegalStateException) {
            // Shows the exception's own message first and falls back to the service-disabled
            // string.
            ToastUtils.showToast(
                e.message ?: ContextUtils.appContext.getString(R.string.error_location_service_disabled)
            )
            Timber.e(e, "Location service disabled")
        } catch (e: Exception) {
            Timber.e(e, "Error getting location")
        } finally {
            _isLocating.value = false
        }
    }

    /**
     * 保存位置数据到本地
     */
    private fun saveLocationToLocal(location: LocationData?) {
        // A null location is skipped. Serialization errors are logged and do not reach
        // doGetCurrentLocation's handlers.
        try {
            location?.let {
                val locationJson = GsonUtils.toJson(it)
                MMKVUtils.putString("locationDataKey", locationJson)
                Timber.d("Location data saved to local storage")
            }
        } catch (e: Exception) {
            Timber.e(e, "Error saving location data to local storage")
        }
    }

    /**
     * 获取星盘运势
     * @param type 运势类型 day:每日运势  moon:每月运势 其他:每年运势
     */
    fun getAstrologyFortune(type : String) {
        launchWithLoading {
            val response = astrolabeRepository.getAstrologyFortune(type)
            if (parseResponse(response)) {

                // Plain string match: "day" goes to the daily flow, "moon" to the monthly flow,
                // and anything else, for example "week", to the yearly flow.
                when (type) {
                    "day" -> {
                        _dayFortune.value = response.result
                    }
                    "moon" -> {
                        _monthFortune.value = response.result
                    }
                    else -> {
                        _yearFortune.value = response.result

                    }
                }
            }
        }
    }

    fun getAstrolabeDesc(chartType: ChartType) {
        val appContext = ContextUtils.appContext
        // As an exhaustive when over ChartType, adding an enum value without a branch here stops
        // compilation.
        _astrolabeDesc.value = when (chartType) {
            ChartType.NATAL -> appContext.getString(R.string.astrolabe_desc_natal)
            ChartType.TRANSIT -> appContext.getString(R.string.astrolabe_desc_transit)
            ChartType.DEVELOPED -> appContext.getString(R.string.astrolabe_desc_developed)
            ChartType.SECONDARYLIMIT -> appContext.getString(R.string.astrolabe_desc_secondary_limit)
            ChartType.SOLARRETURNDOUBLE -> appContext.getString(R.string.astrolabe_desc_solar_return)
            ChartType.LUNARRETURNDOUBLE -> appContext.getString(R.string.astrolabe_desc_lunar_return)
            ChartType.THIRDPROGRESSEDDOUBLE -> appContext.getString(R.string.astrolabe_desc_third_progressed)
            ChartType.SOLARARC -> appContext.getString(R.string.astrolabe_desc_solar_arc)
        }
    }

    /**
     * 存储文字星盘数据
     */
    fun updateTextForm(textForm: TextForm?) {
        _textForm.value = textForm
    }

    /**
     * 获取文字星盘信息
     */
    fun getAstrologyTextList() {
        val textForm = _textForm.value;
        // Cleared before the guard, so even an early return leaves an empty list and not the
        // previous chart's text.
        _textList.value = emptyList()
        Timber.d("getAstrologyTextList chartType = ${textForm?.chartType}")

        if (textForm?.chartType.isNullOrEmpty()){
            return
        }

        // No loading indicator here. On failure the list stays empty from the reset above.
        launch {
            val response = astrolabeRepository.getAstrologyTextList(textForm)
            if (parseResponse(response)) {
                _textList.value = response.result?.textList ?: emptyList()
            }
        }
    }



    fun getHoroscope(date: String, constellation: String) {
        launchWithLoading {
            val response = astrolabeRepository.getHoroscope(date,constellation)
            // Only parseResponse handles the result. No state in this class is updated from it.
            parseResponse(response)
        }
    }

    /**
     * 答案之书提问
     */
    fun getAnswerBookAsk(
        type: String = "0",
        onSuccess: () -> Unit
    ) {
        // Passes false, the same way loadProfileList passes showLoading. onSuccess runs after the
        // answer flow is updated.
        launchWithLoading(false) {
            val response = astrolabeRepository.getAnswerBookAsk(type )
            if (parseResponse(response)) {
                _answerResult.value = response.result
                onSuccess()
            }
        }
    }

    /**
     * 获取塔罗
     */
    fun getTarot(number: Int = 1) {
        launchWithLoading() {
            val response = astrolabeRepository.getTarot(number)
            if (parseResponse(response)) {
                // A successful response with null data becomes an empty list, which keeps it
                // distinct from the null set by cleanTarot.
                _tarotData.value = response.result?.data ?: emptyList()
            }
        }
    }

    /**
     * 清空塔罗
     */
    fun cleanTarot() {
        _tarotData.value = null
    }

    /**
     * 清空星盘数据
     */
    fun cleanAstrolabeData() {
        // Clears only the profile and config state in memory. MMKV caches, location, fortunes,
        // tarot, text and flags stay as they are, and resetting isInitialized lets onInit run
        // again.
        _astrolabeConfigData.value = null
        _profileListData.value = null

        _selectedProfile.value = null
        _selectedEditProfile.value = null

        isInitialized = false
    }
}
