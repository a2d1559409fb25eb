/*
 * Holds one welfare task as Gson fills it from the response and derives display values from its
 * raw, all-nullable fields. The getSafe* methods turn nulls into defaults, while
 * parseStageInfoList decodes the stage JSON string into TaskStageInfo items. isReadTask and
 * isCountTask build on that parse to pick a layout: any stage entries make a read task, and
 * otherwise a denominator above 1 makes a count task. Each call to these two parses stage again
 * with a fresh Gson, so the result always follows the current field values.
 */
package com.lc.lc_484.model.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/**
 * 福利任务（benefic/taskList）
 * <p>
 * 普通 getter 写法：Kotlin 调用方既可以 info.getTaskStatus()，也可以 info.taskStatus。
 * taskStatus：0=未完成 1=可领取 2=已领取；stage 为阶段奖励的 JSON 字符串（阅读时长任务）。
 */
public class TaskInfo {
    private String id;
    private String taskName;
    private String taskDesc;
    private String type; // COMMENT / COLLECT / BOOKSHELF / SHARE / LIKE / RESERVATION / STAGE / OTHER
    private String taskStatus;
    private String taskIcon;
    private Integer rewardValue;
    private Integer molecule; // 进度：已完成数
    private Integer denominator; // 进度：目标数
    private String stage;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getTaskName() {
        return taskName;
    }

    @Nullable
    public String getTaskDesc() {
        return taskDesc;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getTaskStatus() {
        return taskStatus;
    }

    @Nullable
    public String getTaskIcon() {
        return taskIcon;
    }

    @Nullable
    public Integer getRewardValue() {
        return rewardValue;
    }

    @Nullable
    public Integer getMolecule() {
        return molecule;
    }

    @Nullable
    public Integer getDenominator() {
        return denominator;
    }

    @Nullable
    public String getStage() {
        return stage;
    }

    /** 任务类型（未知或为空时为 OTHER） */
    @NonNull
    public TaskType getSafeType() {
        // Matching ignores case, so "collect" yields COLLECT; an empty or unlisted value such as
        // "VIDEO" falls through the loop to OTHER.
        if (type == null) return TaskType.OTHER;
        for (TaskType t : TaskType.values()) {
            if (t.name().equalsIgnoreCase(type)) return t;
        }
        return TaskType.OTHER;
    }

    /** 任务状态（为空时按未完成 "0"） */
    @NonNull
    public String getSafeTaskStatus() {
        return taskStatus == null ? "0" : taskStatus;
    }

    /** 奖励展示文本，例如 "+20" */
    @NonNull
    public String getSafeRewardValue() {
        // A null reward shows as "+0"; a reward of 20 becomes "+20".
        return "+" + (rewardValue == null ? 0 : rewardValue);
    }

    /** 已完成进度（为空时为 0） */
    public int getSafeMolecule() {
        return molecule == null ? 0 : molecule;
    }

    /**
     * 解析阶段奖励列表；没有阶段或内容无法解析时为空列表
     */
    @NonNull
    public List<TaskStageInfo> parseStageInfoList() {
        // Whitespace-only text counts as no stages, so Gson is never handed an empty document.
        if (stage == null || stage.trim().isEmpty()) return Collections.emptyList();
        try {
            List<TaskStageInfo> list = new Gson().fromJson(stage, new TypeToken<List<TaskStageInfo>>() {
            }.getType());
            // Gson returns null for the JSON literal null, so that input also ends as an empty
            // list.
            return list == null ? Collections.<TaskStageInfo>emptyList() : list;
        } catch (JsonParseException e) {
            return Collections.emptyList();
        }
    }

    /** 阅读时长任务：按阶段（累计阅读秒数）发放奖励 */
    public boolean isReadTask() {
        return !parseStageInfoList().isEmpty();
    }

    /** 计数任务：目标次数大于 1，展示 已完成/目标 进度 */
    public boolean isCountTask() {
        // Read tasks take precedence, so with stages present a denominator of 5 is ignored.
        // Without stages, a denominator of 1 or null is a one-shot task, while 3 shows molecule/3
        // progress.
        return !isReadTask() && denominator != null && denominator > 1;
    }
}
