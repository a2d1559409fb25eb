package com.lc.lc_484.ui.page.astrolabe

// 答案之书步骤
 enum class AnswerBookStep {
    /**
     * Listed in the order a session moves through the pages.
     */
    WELCOME,    // 欢迎页
    TESTING,    // 答题页
    RESULT      // 结果页
}
