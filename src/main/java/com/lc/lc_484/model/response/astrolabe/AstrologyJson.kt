/*
 * Gson target for chart settings: SerializedName maps snake_case keys like h_sys and planet_xs
 * onto camelCase properties, and absent keys leave each field null.
 */
package com.lc.lc_484.model.response.astrolabe

import com.google.gson.annotations.SerializedName

data class AstrologyJson(@SerializedName("h_sys") val hSys: String? = null, val planets: List<String>? = null, @SerializedName("planet_xs") val planetXs: List<String>? = null, @SerializedName("planet_xf") val planetXf: List<String>? = null, @SerializedName("virtual_planet") val virtualPlanet: List<String>? = null,
                         @SerializedName("virtual_point") val virtualPoint: List<String>? = null, @SerializedName("main_phase") val mainPhase: Map<String, String>? = null, @SerializedName("other_phase") val otherPhase: Map<String, String>? = null)
