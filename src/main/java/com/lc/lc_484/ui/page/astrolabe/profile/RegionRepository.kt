/*
 * Builds a province/city/district tree of RegionNode values from two bundled JSON assets. One
 * asset is a nested code tree. The other is a flat list of records that, when one matches a node's
 * code, supplies that node's name and coordinates. Nothing is read until provinces or a lookup is
 * first used; then the lazy properties are built in dependency order: records, record map, raw
 * tree, built tree, and finally the flat code index. Every public lookup normalizes short codes
 * before using that index. If either asset fails to load, the error is logged and the result is an
 * empty list, so lookups return empty results or null.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.lc_484.utils.ContextUtils
import timber.log.Timber

object RegionRepository {
    private val gson by lazy { Gson() }

    private val regionRecords: List<RegionRecord> by lazy { loadRegionRecords() }
    /**
     * When two records share a code, associateBy keeps the last one.
     */
    private val recordMap: Map<String, RegionRecord> by lazy { regionRecords.associateBy { it.code } }

    private val pcaNodes: List<PcaNode> by lazy { loadPcaNodes() }
    private val regionTree: List<RegionNode> by lazy { pcaNodes.map { buildRegionNode(it) } }
    /**
     * The index spans all levels, filled depth-first, so a code repeated across the tree maps to
     * the node visited last.
     */
    private val regionNodeMap: Map<String, RegionNode> by lazy { buildNodeMap(regionTree) }

    val provinces: List<RegionNode>
        get() = regionTree

    /**
     * Does the same lookup as getDistricts. A code from any level returns that node's children,
     * and an unknown code gives an empty list.
     */
    fun getCities(provinceCode: String): List<RegionNode> {
        val normalized = normalizeCode(provinceCode)
        return regionNodeMap[normalized]?.children ?: emptyList()
    }

    fun getDistricts(cityCode: String): List<RegionNode> {
        val normalized = normalizeCode(cityCode)
        return regionNodeMap[normalized]?.children ?: emptyList()
    }

    fun findNode(code: String): RegionNode? {
        val normalized = normalizeCode(code)
        return regionNodeMap[normalized]
    }

    // Maps a "province/city/district" name path to picker indices; unmatched levels fall back to 0.
    fun resolveSelectionIndices(place: String?): RegionSelectionIndices {
        val provinces = provinces
        if (place.isNullOrBlank() || provinces.isEmpty()) return RegionSelectionIndices()
        // For example, "A/B" gives two names, so names.getOrNull(2) is null, no district matches
        // and districtIndex falls back to 0.
        val names = place.split("/").map { it.trim() }
        val provinceIndex = provinces.indexOfFirst { it.name == names.getOrNull(0) }
            .takeIf { it >= 0 } ?: 0
        val cities = provinces.getOrNull(provinceIndex)?.children.orEmpty()
        val cityIndex = cities.indexOfFirst { it.name == names.getOrNull(1) }
            .takeIf { it >= 0 } ?: 0
        val districts = cities.getOrNull(cityIndex)?.children.orEmpty()
        val districtIndex = districts.indexOfFirst { it.name == names.getOrNull(2) }
            .takeIf { it >= 0 } ?: 0
        return RegionSelectionIndices(
            provinceIndex = provinceIndex,
            cityIndex = cityIndex,
            districtIndex = districtIndex
        )
    }

    private fun buildRegionNode(node: PcaNode): RegionNode {
        val code = normalizeCode(node.code)
        // Children are built first so that the coordinate fallbacks below can read their
        // already-resolved values.
        val children = node.children?.map { buildRegionNode(it) } ?: emptyList()
        val record = recordMap[code]
        // A missing or unparseable record coordinate is taken from the first child that has one,
        // which may itself have come from a grandchild.
        val lat = record?.cLat?.toDoubleOrNull()
            ?: children.firstNotNullOfOrNull { it.lat }
        val lng = record?.cLng?.toDoubleOrNull()
            ?: children.firstNotNullOfOrNull { it.lng }
        val name = record?.name ?: node.name
        return RegionNode(code = code, name = name, lat = lat, lng = lng, children = children.toMutableList())
    }

    private fun buildNodeMap(nodes: List<RegionNode>): Map<String, RegionNode> {
        if (nodes.isEmpty()) return emptyMap()
        val map = mutableMapOf<String, RegionNode>()

        fun traverse(node: RegionNode) {
            map[node.code] = node
            node.children.forEach { traverse(it) }
        }

        nodes.forEach { traverse(it) }
        return map
    }

    private fun loadRegionRecords(): List<RegionRecord> {
        return try {
            val json = ContextUtils.getAppContext().assets.open("regions.json")
                .bufferedReader()
                .use { it.readText() }
            // A null parse result or a null records field becomes an empty list.
            gson.fromJson(json, RegionRecordWrapper::class.java)?.records.orEmpty()
        } catch (e: Exception) {
            Timber.e(e, "Failed to load regions.json")
            emptyList()
        }
    }

    private fun loadPcaNodes(): List<PcaNode> {
        return try {
            val json = ContextUtils.getAppContext().assets.open("regions_full.json")
                .bufferedReader()
                .use { it.readText() }
            val type = object : TypeToken<List<PcaNode>>() {}.type
            gson.fromJson<List<PcaNode>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            Timber.e(e, "Failed to load pca-code.json")
            emptyList()
        }
    }

    // Pads 2- and 4-digit province/city codes to the full 6-digit form.
    private fun normalizeCode(rawCode: String): String = when (rawCode.length) {
        // For example, "11" becomes "110000" and "1101" becomes "110100". Other lengths pass
        // through unchanged.
        2 -> rawCode.padEnd(6, '0')
        4 -> rawCode.padEnd(6, '0')
        else -> rawCode
    }
}
