/*
 * Holds the state for an astrological chart screen and fetches chart SVG data from
 * AstrolabeRepository for a selected profile, a display date-time and a ChartType. Callers set the
 * profile through setCurrentProfileId or onProfileChanged. After that, date, type and step changes
 * all funnel into requestTransitChart, which decides whether to clear the per-type cache or skip,
 * and then launches doLoadTransitChart. Successful responses are stored in a map keyed by
 * ChartType.type, and svgImageData combines that map with the current type and an SVG read from
 * assets, preferring the fetched SVG. The currentLoaded* fields record which parameters the cache
 * reflects and are written by doLoadTransitChart only after a successful, non-null load. Sharing
 * builds a title, description and user-specific link and reports the outcome with a toast.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.lc.lc_484.GlobalData
import com.lc.lc_484.R
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.model.response.astrolabe.NatalChartData
import com.lc.lc_484.repository.AstrolabeRepository
import com.lc.lc_484.sdk.ShareContent
import com.lc.lc_484.sdk.ShareManager
import com.lc.lc_484.ui.component.video.SharePlatform
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

/**
 * 行运盘ViewModel
 *
 * 负责管理行运盘的数据状态,包括:
 * - SVG图表数据
 * - 日期选择
 * - 盘象类型切换
 */
@HiltViewModel
class AstrolabeChartViewModel @Inject constructor(
    val astrolabeRepository: AstrolabeRepository
) : BaseViewModel() {

    /**
     * Profile id read by requestTransitChart, where a null or blank value turns the request into a
     * no-op. It is written by setCurrentProfileId and onProfileChanged.
     */
    private var currentConfigId: String? = null

    /**
     * Set on the first init call, so reading the assets file is attempted from init only once per
     * ViewModel.
     */
    private var hasInitialized = false // 是否已初始化

    // 数据加载状态
    val dataLoading = mutableStateOf(false)

    // 盘数据 Map：key 为 ChartType 的字符串形式，value 为 NatalChartData
    private val _chartDataMap = MutableStateFlow<Map<String, NatalChartData>>(emptyMap())
    /**
     * Keyed by ChartType.type, so each chart type fetched for the same profile and date is cached
     * side by side. requestTransitChart empties it when the profile or date changes, and onRefresh
     * empties it unconditionally.
     */
    val chartDataMap: StateFlow<Map<String, NatalChartData>> = _chartDataMap

    // 当前显示的盘象类型
    private val _currentChartType = MutableStateFlow(ChartType.NATAL)
    /**
     * svgImageData picks the map entry for this type, so changing it re-evaluates the displayed
     * SVG.
     */
    val currentChartType: StateFlow<ChartType> = _currentChartType

    // 当前显示的时间(用于getTransitChart)
    private val _currentTransitDate = MutableStateFlow(getCurrentDateTimeStringForDisplay())
    /**
     * Kept in the display pattern because adjustTransitDate parses it with that same pattern;
     * convertDisplayToApiFormat adds seconds before the value reaches the repository.
     */
    val currentTransitDate: StateFlow<String> = _currentTransitDate

    // 当前时间间隔
    private val _timeInterval = MutableStateFlow(ContextUtils.getAppContext().getString(R.string.time_interval_1day))
    /**
     * Stores the localized label itself rather than a number, so adjustTransitDate matches it
     * against the same string resources. It defaults to the one-day label, and changing it does
     * not trigger a request.
     */
    val timeInterval: StateFlow<String> = _timeInterval


    /**
     * 获取当前完整时间字符串,格式: yyyy-MM-dd HH:mm:ss
     */
    private fun getCurrentDateTimeString(): String {
        val formatter = SimpleDateFormat(ContextUtils.getAppContext().getString(R.string.date_format_full), Locale.getDefault())
        return formatter.format(Date())
    }

    /**
     * 获取当前时间字符串(用于界面显示),格式: yyyy-MM-dd HH:mm
     */
    private fun getCurrentDateTimeStringForDisplay(): String {
        // Seeds _currentTransitDate with the current local time, in the pattern adjustTransitDate
        // later parses.
        val formatter = SimpleDateFormat(ContextUtils.getAppContext().getString(R.string.date_format_display), Locale.getDefault())
        return formatter.format(Date())
    }

    /**
     * 将界面显示的时间格式(yyyy-MM-dd HH:mm)转换为API需要的格式(yyyy-MM-dd HH:mm:ss)
     */
    private fun convertDisplayToApiFormat(displayDateTime: String): String {
        // yyyy-MM-dd HH:mm -> yyyy-MM-dd HH:mm:ss
        // 如果已经是完整格式，直接返回
        if (displayDateTime.length == 16) {
            // A 16-character value is taken as lacking seconds, so a value ending in 09:30 becomes
            // one ending in 09:30:00. This relies on the display pattern producing exactly 16
            // characters.
            return "$displayDateTime:00"
        }
        // Any other length, including a string that already carries seconds, passes through
        // unchanged.
        return displayDateTime
    }

    /**
     * 更新盘象类型
     */
    fun updateCurrentChartType(chartType: ChartType) {
        // 如果类型没有变化,不需要重新请求
        if (_currentChartType.value == chartType) {
            // With the same type nothing changes, so svgImageData keeps its value and no request
            // is made.
            return
        }

        _currentChartType.value = chartType
        Timber.d("Chart type changed to: $chartType")

        // 优化：切换盘类型时先检查是否有该类型的数据，有则直接显示，没有再请求
        val existingData = _chartDataMap.value[chartType.type]
        if (existingData != null) {
            // 数据已加载，直接显示，无需请求
            Timber.d("Chart data for $chartType already in map, skipping request")
            // Recording the type as loaded makes a later requestTransitChart with the same profile
            // and date skip, since the cached entry already matches all three parameters.
            currentLoadedChartType = chartType
        } else {
            // 数据未加载，发起请求
            requestTransitChart()
        }
    }

    /**
     * 更新当前显示的时间
     */
    fun updateTransitDate(dateTime: String) {

        // 如果时间没有变化,不需要重新请求
        if (_currentTransitDate.value == dateTime) {
            // Equal strings cause no request. adjustTransitDate relies on this when an unmatched
            // interval leaves the date unchanged.
            return
        }
        _currentTransitDate.value = dateTime
        Timber.d("Transit date changed to: $dateTime")
        // 重新获取行运盘数据
        requestTransitChart()
    }

    /**
     * 更新时间间隔
     */
    fun updateTimeInterval(interval: String) {
        // Only stores the label; the next adjustTransitDate call reads it.
        _timeInterval.value = interval
    }

    /**
     * 根据时间间隔向前/向后调整日期
     * @param forward true 表示向前(增加时间), false 表示向后(减少时间)
     */
    fun adjustTransitDate(forward: Boolean) {
        val currentDate = _currentTransitDate.value // 格式: yyyy-MM-dd HH:mm
        val interval = _timeInterval.value

        try {
            // Parses with the display pattern. A value in another format makes parse throw, which
            // lands in the catch below and reports error_adjust_date_failed through handleError
            // instead of changing the date.
            val formatter = SimpleDateFormat(ContextUtils.getAppContext().getString(R.string.date_format_display), Locale.getDefault())
            val calendar = Calendar.getInstance()

            // 解析当前日期
            calendar.time = formatter.parse(currentDate) ?: Date()

            // 根据 interval 调整日期
            when {
                // Each branch compares against a localized resource string. An interval matching
                // none leaves the calendar untouched, and updateTransitDate then ignores the
                // unchanged date.
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_1min) -> {
                    calendar.add(Calendar.MINUTE, if (forward) 1 else -1)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_4min) -> {
                    calendar.add(Calendar.MINUTE, if (forward) 4 else -4)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_5min) -> {
                    calendar.add(Calendar.MINUTE, if (forward) 5 else -5)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_1hour) -> {
                    // Calendar.add carries into larger fields, so stepping back one hour from
                    // 00:30 yields 23:30 on the previous day.
                    calendar.add(Calendar.HOUR_OF_DAY, if (forward) 1 else -1)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_1day) -> {
                    calendar.add(Calendar.DAY_OF_MONTH, if (forward) 1 else -1)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_1week) -> {
                    calendar.add(Calendar.WEEK_OF_YEAR, if (forward) 1 else -1)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_1month) -> {
                    // Adding a month clamps the day to the target month's length, so the 31st
                    // stepped forward into a 30-day month lands on the 30th.
                    calendar.add(Calendar.MONTH, if (forward) 1 else -1)
                }
                interval == ContextUtils.getAppContext().getString(R.string.time_interval_1year) -> {
                    calendar.add(Calendar.YEAR, if (forward) 1 else -1)
                }
            }

            // 格式化新日期并调用 updateTransitDate
            val newDate = formatter.format(calendar.time)
            // Goes through updateTransitDate so the new date is published and a request is issued.
            updateTransitDate(newDate)
        } catch (e: Exception) {
            Timber.e(e, "Error adjusting transit date")
            handleError(Exception(ContextUtils.getAppContext().getString(R.string.error_adjust_date_failed)))
        }
    }

    /**
     * Only stores the id; unlike onProfileChanged, it issues no request.
     */
    fun setCurrentProfileId(profileId: String?) {
        currentConfigId = profileId
    }

    private fun getCurrentProfileId(): String? {
        return currentConfigId
    }

    /**
     * The transit date, in API format, that the cached map belongs to. setTransitDate overwrites
     * it directly, which changes whether the next requestTransitChart clears the map or skips.
     */
    private var currentLoadedTransitDate: String? = null
    fun setTransitDate(transitday: String) {
        currentLoadedTransitDate = transitday
    }

    // 跟踪已加载的配置和类型
    private var currentLoadedProfileId: String? = null
    /**
     * Together with the two fields above, this records the parameters of the last successful load,
     * which requestTransitChart compares in its skip check.
     */
    private var currentLoadedChartType: ChartType? = null

    // assets 加载的 SVG 数据（用于本地预览）
    private val _assetsSvgData = MutableStateFlow<String?>(null)

    // 跟踪是否已从 assets 加载过 SVG
    private var hasLoadedAssetsSvg = false

    /**
     * 当前显示的SVG图像数据
     * 根据当前盘象类型(natal/transit)返回对应的数据
     * 优先使用 API 返回的数据，如果没有则使用 assets 加载的本地数据
     */
    val svgImageData: StateFlow<String?> = combine(
        _chartDataMap,
        _currentChartType,
        _assetsSvgData
    ) { dataMap, chartType, assetsSvg ->
        // 优先使用 API 返回的 SVG，如果没有则使用从 assets 加载的数据
        dataMap[chartType.type]?.svg ?: assetsSvg
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )

    /**
     * 初始化ViewModel
     * 加载 assets 中的 SVG 文件用于预览
     */
    fun init() {
        // Repeated calls return here, so the assets file is read at most once through init.
        if (hasInitialized) return
        hasInitialized = true
        Timber.d("TransitChartViewModel: Initializing, loading SVG from assets")
        // 从 assets 加载 SVG 文件（natal.txt）用于本地预览
        loadSvgFromAssets("natal.txt")
        // 不在此处主动请求 Transit SVG
    }

    /**
     * 监听选中的命盘变化
     */
    fun observeSelectedProfile(profileId: String?) {
        Timber.d("TransitChartViewModel: Profile changed, id: $profileId")
        // Delegates entirely; the decision whether to fetch is made in requestTransitChart.
        onProfileChanged(profileId)
    }

    /**
     * 当Profile变化时重新加载数据
     * 优化：如果参数未变化，不发起请求
     */
    fun onProfileChanged(profileId: String?) {
        // Both branches request. When the id is unchanged, requestTransitChart's own parameter
        // check decides whether anything is fetched.
        if (currentConfigId != profileId) {
            currentConfigId = profileId
            Timber.d("Profile ID changed to: $profileId")
            requestTransitChart()
        }else{
            requestTransitChart()
        }
    }

    /**
     * 请求行运盘数据
     * 使用 launchWithLoading 自动管理加载状态,错误由 BaseViewModel 统一处理
     * @param showLoading 是否显示加载状态（默认为 true）
     * @param force 是否强制刷新（跳过参数检查，使用刷新的场景）
     */
    fun requestTransitChart(showLoading: Boolean = true, force: Boolean = false) {
        val configId = currentConfigId
        // Without a profile there is nothing to fetch, so nothing is cleared or launched.
        if (configId.isNullOrBlank()) {
            Timber.w("requestTransitChart: configId is null or blank, skipping")
            return
        }
        val transitday = _currentTransitDate.value
        val chartType = _currentChartType.value

        // 使用当前显示的时间
        val apiDate = convertDisplayToApiFormat(transitday)

        // 如果 profileId 或 transitday 变了，则清空 Map 状态，确保数据一致性
        if (configId != currentLoadedProfileId || apiDate != currentLoadedTransitDate) {
            // Cached entries for other types belong to the old profile or date, so they are
            // dropped. A fetch always follows in this case, because the skip check below needs
            // both values to match.
            Timber.d("Profile or Date changed, clearing data maps to ensure consistency")
            _chartDataMap.value = emptyMap()
        }

        // 检查参数是否变化
        if (!force && configId == currentLoadedProfileId
            && apiDate == currentLoadedTransitDate
            && chartType == currentLoadedChartType) {
            // Reached only when profile, date and type all equal the last successful load and
            // force is false. A failed or null-result load leaves the currentLoaded* fields
            // unchanged, so the same request is retried next time.
            Timber.d("TransitChartViewModel: Parameters unchanged, skipping request")
            return
        }

        Timber.d("Requesting transit chart: configId=$configId, date=$apiDate, type=$chartType")

        if (showLoading) {
            // launchWithLoading from BaseViewModel shows the loading state, while the plain launch
            // path is used for silent reloads.
            launchWithLoading {
                doLoadTransitChart(configId, apiDate, chartType)
            }
        } else {
            launch {
                doLoadTransitChart(configId, apiDate, chartType)
            }
        }
    }

    /**
     * Incremented on each load so that only the most recent load's response is applied.
     */
    private var loadGeneration = 0

    private suspend fun doLoadTransitChart(configId: String, apiDate: String, chartType: ChartType) {
        // Captured before the suspend call, so a load started meanwhile moves loadGeneration on.
        // If load 1 and load 2 overlap and load 1 returns last, it holds generation 1 while
        // loadGeneration is 2, so its result is discarded.
        val generation = ++loadGeneration
        val result = astrolabeRepository.getTransitChart(chartType, configId, apiDate)
        if (generation != loadGeneration) return

        // Cleared only by the load that is still current, because superseded loads return before
        // reaching this line.
        dataLoading.value = false

        // 先判断成功或者错误
        if (parseResponse(result)) {
            // parseResponse from BaseViewModel decides success; a successful response with a null
            // result changes nothing.
            val data = result.result
            if (data != null) {
                // 更新盘数据 Map
                val currentMap = _chartDataMap.value.toMutableMap()
                currentMap[chartType.type] = data
                _chartDataMap.value = currentMap
                // These are written only here, so the skip check reflects what the map actually
                // holds.
                currentLoadedProfileId = configId
                currentLoadedTransitDate = apiDate
                currentLoadedChartType = chartType
                Timber.d("Transit chart loaded successfully")
            }
        }
    }

    fun onRefresh(profileId: String?) {
        Timber.d("onRefresh profileId = $profileId")
        // Uses the passed id rather than currentConfigId and bypasses requestTransitChart's skip
        // check entirely.
        if (profileId.isNullOrBlank()) return
        // 清空已加载数据，重新加载
        _chartDataMap.value = emptyMap()
        val date = convertDisplayToApiFormat(_currentTransitDate.value)
        val type = _currentChartType.value
        // 刷新逻辑不显示 loading 蒙层
        launch {
            // On success this also sets currentLoadedProfileId to profileId, so later
            // requestTransitChart calls compare against the refreshed profile.
            doLoadTransitChart(profileId, date, type)
        }
    }

    /**
     * 从 assets 加载 SVG 文件用于本地预览
     * @param fileName assets 目录下的文件名，默认为 "natal.txt"
     */
    fun loadSvgFromAssets(fileName: String = "natal.txt") {
        // The flag is set once an attempt found content, found no file, or failed. A blank file
        // leaves it false, so a later call reads the file again.
        if (hasLoadedAssetsSvg) {
            Timber.d("SVG from assets already loaded, skipping")
            return
        }

        launch {
            try {
                Timber.d("Loading SVG from assets: $fileName")
                // The whole file is read into memory as one string.
                val inputStream = ContextUtils.getAppContext().assets.open(fileName)
                val svgContent = inputStream.bufferedReader().use { it.readText() }
                inputStream.close()

                if (svgContent.isNotBlank()) {
                    Timber.d("SVG loaded from assets, length: ${svgContent.length}")
                    hasLoadedAssetsSvg = true
                    // Feeds svgImageData, which shows this content only while the map has no entry
                    // for the current type.
                    _assetsSvgData.value = svgContent
                } else {
                    Timber.w("SVG file from assets is empty")
                }
            } catch (e: FileNotFoundException) {
                // 文件不存在不算错误，改用 API 数据
                // 不发送到 SDK，不显示 toast
                Timber.d("SVG file not found in assets: $fileName, will use API data instead")
                hasLoadedAssetsSvg = true // 标记为已尝试，避免重复加载
            } catch (e: Exception) {
                // 其他错误只记录日志，不影响用户使用
                // 不发送到 SDK，不显示 toast
                Timber.w(e, "Failed to load SVG from assets: $fileName, will use API data instead")
                hasLoadedAssetsSvg = true // 标记为已尝试，避免重复加载
            }
        }
    }

    /**
     * 将 SVG 内容转换为 data URI 格式
     * @param svgContent SVG 内容
     * @return data URI 格式的 SVG，如 "data:image/svg+xml;base64,..."
     */
    private fun convertSvgToDataUri(svgContent: String): String {
        // 如果已经是 data URI 格式，直接返回
        if (svgContent.startsWith("data:")) {
            Timber.d("SVG already in data URI format")
            return svgContent
        }

        // 如果不是纯 XML 文本，视为 base64 字符串（不带 data URI 前缀），添加前缀
        if (!svgContent.startsWith("<svg") && !svgContent.startsWith("<?xml")) {
            Timber.d("SVG appears to be base64 string, adding data URI prefix")
            return "data:image/svg+xml;base64,$svgContent"
        }

        // 纯 XML 文本，转换为 base64 格式
        return try {
            val bytes = svgContent.toByteArray(Charsets.UTF_8)
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            val dataUri = "data:image/svg+xml;base64,$base64"
            Timber.d("SVG converted to data URI, length: ${dataUri.length}")
            dataUri
        } catch (e: Exception) {
            Timber.e(e, "Failed to convert SVG to base64")
            // 转换失败时尝试 URL 编码，仍失败则返回原始内容
            try {
                val encoded = URLEncoder.encode(svgContent, "UTF-8")
                "data:image/svg+xml;charset=utf-8,${encoded.replace("+", "%20")}"
            } catch (e1: Exception) {
                Timber.e(e1, "Failed to convert SVG with URL encoding")
                svgContent
            }
        }
    }

    /**
     * 分享行运盘
     * @param activity Activity 上下文
     * @param platform 分享平台
     */
    fun doShare(
        activity: Activity,
        platform: SharePlatform,
        onSuccess: () -> Unit = {}
    ) {
        // 获取当前用户ID
        val userId = GlobalData.userInfo?.id ?: ""

        // 构造分享内容
        val title = ContextUtils.getAppContext().getString(R.string.astrolabe_share_title)
        val description = ContextUtils.getAppContext().getString(R.string.astrolabe_share_description)
        // 构造分享参数（链接）
        val shareUrl = "https://admin.share-host.example/astrolabe?userId=$userId"
        // The link carries the current user's id as a query parameter, or an empty value when
        // GlobalData.userInfo is null.
        val shareContent = ShareContent(title, description, shareUrl)

        // The callback receives a success flag. Success shows a toast and then runs onSuccess,
        // while failure shows an error toast and skips onSuccess.
        ShareManager.share(activity, platform, shareContent) { success ->
            if (success) {
                ToastUtils.showToast(ContextUtils.getAppContext().getString(R.string.toast_share_success))
                onSuccess()
            } else {
                ToastUtils.showToastError(ContextUtils.getAppContext().getString(R.string.error_share_failed))
            }
        }
    }
}
