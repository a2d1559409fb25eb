package com.lc.lc_484.ui.component

/** 钱包金额数字字号，与 WalletInfoCard 一致 */
val walletAmountMaxFontSize = WalletAmountMaxFontSize

/** 钱包金额单位/符号字号，与 WalletInfoCard 一致 */
val walletAmountSymbolFontSize = WalletAmountSymbolFontSize
