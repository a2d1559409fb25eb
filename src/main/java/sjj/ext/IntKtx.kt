package sjj.ext

/**
 * 功能：Int扩展属性
 */

inline val Int.hex get() = Integer.toHexString(this)!!
