/*
 * Draws each grid cell as a square, padded image tile with a delete action. Given an index, it
 * reads the URL from items, and deleting removes that URL from the shared snapshot list
 * imageUrlList.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lc.lc_484.ui.component.NovelAsyncImage

// Grid cell showing one feedback image; local images (not http) are compressed.
class ItemImageContent(val items: List<Any?>, val imageUrlList: SnapshotStateList<String>) :
    @Composable
    LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun LazyGridItemScope.invoke(index: Int){
        // Throws ClassCastException if the item at this index is not a String.
        val imageUrl = items[index] as String
        // Deletion removes only the first equal URL from imageUrlList, so duplicate URLs go one at
        // a time; items itself is not changed here.
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .padding(6.dp),
            imageUrl = imageUrl,
            showDelete = true,
            onDelete = {
                imageUrlList.remove(imageUrl)
            },
        )
    }
}
