package com.lc.lc_484.viewmodel

import com.google.gson.JsonObject
import com.lc.lc_484.repository.RemoteRepository

class CommentViewModel(private val repository: RemoteRepository) : BaseViewModel(repository) {

    fun squarePost(
        content: String,
        mediaList: List<String>,
        status: String,
        onCallback: (Boolean) -> Unit
    ) {
        launch {
            val json = JsonObject().apply {
                addProperty("content", content)
                // Sent as one comma-separated string: ["a","b"] becomes "a,b".
                addProperty("mediaUrls", mediaList.joinToString(","))
                addProperty("status", status)
            }
            val response = repository.addSquarePost(json)
            // onCallback fires only on success; failures get a toast and no callback.
            if (parseResponse(response)) {
                onCallback(true)
            }
        }
    }
}
