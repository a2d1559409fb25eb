/*
 * Drives AstrolabeChartViewModel against the loopback server with a logged-in user. One test
 * checks which SVG the view model exposes before and after chart data arrives. The other checks
 * the transit-date stepping arithmetic without any request. Each test gets a fresh
 * AstroSocialBackend that logs in a fixed phone, and a Main-dispatcher scope collects the SVG
 * flow. tearDown cancels that scope before stopping the server.
 */
package com.lc.lc_484.viewmodel

import android.app.Application
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.model.request.ProfileParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The chart (job 53): SVG from the asset natal.txt unless the server's chart carries one; chart data per type and date. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AstrolabeChartViewModelTest {
    private lateinit var b: AstroSocialBackend
    /**
     * Collector scope on the main dispatcher; its work runs when AstroSocialBackend.await idles
     * the main looper.
     */
    private val ui = CoroutineScope(Dispatchers.Main)

    @Before
    fun setUp() {
        b = AstroSocialBackend()
        b.login("13800000012")
    }

    @After
    fun tearDown() {
        ui.cancel()
        b.stop()
    }

    @Test
    fun chartDataPerTypeAndAssetSvg() {
        val profileId = runBlocking {
            // Created directly through the repository, so the view model learns of it only when
            // onProfileChanged is given its id.
            b.astro.createProfile(
                ProfileParam(nickname = "小红", birthday = "1992-03-01 12:00:00", sex = "2", timeZone = "8", birthPlaceStr = "北京市")
            ).result!!.id!!
        }
        val vm = AstrolabeChartViewModel(b.astro)
        // Keeps a collector on svgImageData for the rest of the test; ui.cancel in tearDown ends
        // it.
        ui.launch { vm.svgImageData.collect { } }
        // Without a profile nothing is requested.
        vm.requestTransitChart()
        // No profile is chosen yet, so init yields only the asset SVG, and chartDataMap stays
        // empty, as checked below.
        vm.init()
        b.await("asset svg") { vm.svgImageData.value != null }
        // Reads the same asset text the view model is expected to expose, for an exact comparison.
        val asset = b.context.assets.open("natal.txt").bufferedReader().use { it.readText() }
        assertEquals(asset, vm.svgImageData.value)
        assertTrue(vm.chartDataMap.value.isEmpty())

        vm.onProfileChanged(profileId)
        b.await("natal chart") { vm.chartDataMap.value.containsKey("natal") }
        assertEquals("natal", vm.chartDataMap.value["natal"]!!.textForm?.chartType)
        // Switching to transit requests that type's chart, and the natal entry stays, so the map
        // then holds both keys.
        vm.updateCurrentChartType(ChartType.TRANSIT)
        b.await("transit chart") { vm.chartDataMap.value.containsKey("transit") }
        assertEquals(setOf("natal", "transit"), vm.chartDataMap.value.keys)
        // The chart of the type on screen brings its own svg, which replaces the asset.
        assertEquals(vm.chartDataMap.value["transit"]!!.svg, vm.svgImageData.value)
    }

    @Test
    fun stepMovesTransitDateByTheInterval() {
        val vm = AstrolabeChartViewModel(b.astro)
        vm.updateTransitDate("2024-02-28 10:00")
        // 2024 is a leap year, so one day forward from 02-28 lands on 02-29.
        vm.adjustTransitDate(forward = true)
        assertEquals("2024-02-29 10:00", vm.currentTransitDate.value)
        vm.updateTimeInterval(b.context.getString(com.lc.lc_484.R.string.time_interval_1month))
        // With the one-month interval selected, a step back from 02-29 keeps the day and the time,
        // giving 01-29 10:00.
        vm.adjustTransitDate(forward = false)
        assertEquals("2024-01-29 10:00", vm.currentTransitDate.value)
    }
}
