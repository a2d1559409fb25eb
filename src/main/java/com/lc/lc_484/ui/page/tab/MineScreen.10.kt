package com.lc.lc_484.ui.page.tab
