package com.lc.lc_484.ui.page.astrolabe.profile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.utils.ContextUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The region tree the birth-place picker reads: regions_full.json joined to regions.json's names and coordinates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegionRepositoryTest {

    @Before
    fun setUp() {
        ContextUtils.initAppContext(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun treeFromAssetsWithNormalizedCodesAndCoordinates() {
        val provinces = RegionRepository.provinces
        assertEquals(listOf("北京市", "上海市", "江苏省", "浙江省", "广东省", "四川省"), provinces.map { it.name })
        // "32" and "3205" in the tree file are padded to six digits, and lookups accept either form.
        assertEquals("320000", provinces[2].code)
        assertEquals(listOf("南京市", "苏州市"), RegionRepository.getCities("32").map { it.name })
        assertEquals(listOf("虎丘区", "姑苏区"), RegionRepository.getDistricts("320500").map { it.name })
        assertEquals(31.335929, RegionRepository.findNode("320508")!!.lat!!, 1e-9)
        assertTrue(RegionRepository.getCities("99").isEmpty())
    }

    @Test
    fun placePathResolvesToPickerIndicesWithFallbackToFirst() {
        assertEquals(RegionSelectionIndices(2, 1, 1), RegionRepository.resolveSelectionIndices("江苏省/苏州市/姑苏区"))
        // An unknown city falls back to index 0, and the district is then looked up under that city.
        assertEquals(RegionSelectionIndices(2, 0, 2), RegionRepository.resolveSelectionIndices("江苏省/无锡市/鼓楼区"))
        assertEquals(RegionSelectionIndices(), RegionRepository.resolveSelectionIndices(null))
    }
}
