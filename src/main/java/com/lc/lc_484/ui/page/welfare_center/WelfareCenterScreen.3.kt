package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.TaskType
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.LanguageUtils
import com.lc.lc_484.viewmodel.WelfareCenterViewModel

// Daily tasks are stored under the "2" group key.
@Composable
private fun LazyItemScope.dailyTasksItem(
    model: WelfareCenterViewModel,
    state: State<HashMap<String, List<TaskInfo>>>,
) {
    // A missing "2" group is treated as empty, so nothing renders, not even the leading spacer.
    val tasks = state.value["2"] ?: emptyList()
    if (tasks.isNotEmpty()) {
        Spacer(modifier = Modifier.height(12.dp))
        DailyTaskSection(
            title = stringResource(R.string.welfare_daily_tasks),
            tasks = tasks,
            model = model,
        )
    }
}

@Composable
private fun DailyTaskSection(
    title: String,
    tasks: List<TaskInfo>,
    model: WelfareCenterViewModel,
) {
    val shouldShowNovel = collectShouldShowNovel()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .roundedBackground()
            .padding(16.dp)
    ) {
        Text(
            text = title,
            style = AppTypography.black3TextStyle.copy(
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        Spacer(modifier = Modifier.height(12.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            tasks.forEach { item ->
                TaskItem(
                    info = item,
                    model = model,
                )
                // 阶段观看：展示为child list结构
                val stageInfo = item.parseStageInfoList()
                // Stage rewards appear under their task only when the parsed list is non-empty and
                // novel content is enabled.
                if (stageInfo.isNotEmpty() && shouldShowNovel) {
                    ReadTimeRewardCard(stageInfoList = stageInfo, molecule = item.safeMolecule)
                }
            }
        }
    }
}


@Composable
private fun TaskInfo.localizedTaskName(): String {
    val raw = taskName.orEmpty()
    // Non-English locales always show the server text unchanged.
    if (!LanguageUtils.isEnglish()) return raw

    // Read tasks are matched before the type switch, so they take precedence over whatever
    // safeType reports.
    if (isReadTask()) {
        // The first run of digits is read as the minute count, so a name containing "30" gives 30.
        // A run too large for Int yields null and falls back to the plain read label.
        val minutes = NumberRegex.find(raw)?.value?.toIntOrNull()
        return if (minutes != null) {
            stringResource(R.string.welfare_task_read_minutes, minutes)
        } else {
            stringResource(R.string.welfare_task_read)
        }
    }

    // This when has no else branch, so every TaskType needs a branch here.
    return when (safeType) {
        TaskType.COMMENT -> stringResource(R.string.welfare_task_comment)
        TaskType.COLLECT -> stringResource(R.string.welfare_task_collect)
        TaskType.BOOKSHELF -> stringResource(R.string.welfare_task_bookshelf)
        TaskType.SHARE -> stringResource(R.string.welfare_task_share)
        TaskType.LIKE -> stringResource(R.string.welfare_task_like)
        TaskType.RESERVATION -> stringResource(R.string.welfare_task_reservation)
        // Server names are kept only when non-blank and free of CJK ideographs. Otherwise the
        // generic English label replaces them.
        TaskType.STAGE -> raw.takeUnless { it.isBlank() || raw.containsChineseText() }
            ?: stringResource(R.string.welfare_task_stage)
        TaskType.OTHER -> raw.takeUnless { it.isBlank() || raw.containsChineseText() }
            ?: stringResource(R.string.welfare_task_other)
    }
}

@Composable
private fun TaskInfo.localizedTaskDescription(): String {
    val raw = taskDesc.orEmpty()
    if (!LanguageUtils.isEnglish()) return raw

    return when {
        isReadTask() -> stringResource(R.string.welfare_task_read_desc)
        safeType == TaskType.COMMENT -> stringResource(R.string.welfare_task_comment_desc)
        safeType == TaskType.COLLECT -> stringResource(R.string.welfare_task_collect_desc)
        safeType == TaskType.BOOKSHELF -> stringResource(R.string.welfare_task_bookshelf_desc)
        safeType == TaskType.SHARE -> stringResource(R.string.welfare_task_share_desc)
        safeType == TaskType.LIKE -> stringResource(R.string.welfare_task_like_desc)
        safeType == TaskType.RESERVATION -> stringResource(R.string.welfare_task_reservation_desc)
        else -> raw.takeUnless { it.isBlank() || raw.containsChineseText() }
            ?: stringResource(R.string.welfare_task_complete_desc)
    }
}

/**
 * Covers only the CJK Extension A and Unified Ideographs ranges. Ideographs outside them do not
 * count as Chinese.
 */
private val ChineseTextRegex = Regex("[\\u3400-\\u9FFF]")
private val NumberRegex = Regex("\\d+")

private fun String.containsChineseText(): Boolean = ChineseTextRegex.containsMatchIn(this)
