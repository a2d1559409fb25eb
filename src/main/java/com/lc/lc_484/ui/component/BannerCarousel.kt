/*
 * Shows banner images as fixed 300 by 120 dp cards in a horizontally scrollable row, loading each
 * URL with Coil and cropping it to fill the card. Each card's content description comes from a
 * format string filled with its 1-based position. The 140 dp row height minus 20 dp of vertical
 * padding leaves exactly the 120 dp card height.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lc.lc_484.R

/**
 * 轮播Banner组件
 * 横向滚动显示图片
 *
 * 设计细节:
 * - 行高度: 140.dp，卡片高度: 120.dp
 * - 卡片宽度: 300.dp
 * - 卡片间距: 8.dp
 * - 支持横向滚动
 * - 图片描述带编号 (1, 2, 3...)
 *
 * 注意:
 * - 不支持点击
 */
@Composable
fun BannerCarousel(
    // Banner图片URL列表，为空时使用占位图
    bannerImages: List<String>
) {
    // 水平滚动状态
    val scrollState = rememberScrollState()

    // 横向滚动行
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(140.dp)           // 固定高度
            .padding(horizontal = 13.dp, vertical = 10.dp)  // 内边距
            .horizontalScroll(scrollState),  // 支持横向滚动
        horizontalArrangement = Arrangement.spacedBy(8.dp)  // 卡片间距
    ) {
        // 如果没有传入图片，使用3个占位卡片
        val images = if (bannerImages.isEmpty()) {
            // An empty list still yields three cards with the same URL, numbered 1 to 3. Their
            // content is 3 × 300 + 2 × 8 = 916 dp wide, so the row scrolls on most screens.
            List(3) { "https://via.placeholder.com/300x140" }
        } else {
            // The caller's list is used as given, so duplicate URLs become separate cards.
            bannerImages
        }

        // 遍历渲染Banner卡片
        images.forEachIndexed { index, imageUrl ->
            Box(
                modifier = Modifier
                    .width(300.dp)    // 卡片宽度
                    .height(120.dp)   // 卡片高度
            ) {
                // 使用Coil加载图片
                AsyncImage(
                    model = imageUrl,
                    contentDescription = stringResource(R.string.desc_banner_format, index + 1),
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop  // 裁剪模式
                )
            }
        }
    }
}
