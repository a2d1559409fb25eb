/*
 * Gson request body with one field, serialized under the name "playletId".
 */
package com.lc.lc_484.model.request

import com.google.gson.annotations.SerializedName

data class PlayletReservationRequest(
    @SerializedName("playletId") val playletId: String
)
