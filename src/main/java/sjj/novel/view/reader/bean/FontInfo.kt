/*
 * Describes a font choice by name, file path, resource id and asset flag, with DEFAULT standing
 * for the system font. Equality compares all four fields.
 */
package sjj.novel.view.reader.bean

import android.content.Context
import com.zxj.readerlibrary.R

/**
 * 字体信息
 *  [name] 字体名称;
 *  [path] 字体文件路径。系统默认字体情况为 null;
 *  [resId] 应用内置字体的资源id；
 *  [isAsset] 是否是应用内置字体, assets资产文件夹中的字体文件会另行处理；
 */
class FontInfo(
    var name: String? = null,
    var path: String? = null,
    var resId: Int = 0,
    var isAsset: Boolean = false
) {
    fun getDisplayName(context: Context): String {
        // The DEFAULT entry is shown with a localized string resource rather than its stored name;
        // a null name shows as empty.
        if (name == DEFAULT_NAME) {
            return context.getString(R.string.font_system_default)
        }
        return name ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FontInfo

        if (name != other.name) return false
        if (path != other.path) return false
        if (resId != other.resId) return false
        if (isAsset != other.isAsset) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null name or path.
        var result = name.hashCode()
        result = 31 * result + (path.hashCode())
        result = 31 * result + (resId)
        result = 31 * result + isAsset.hashCode()
        return result
    }

    companion object {
        private const val DEFAULT_NAME = "系统"
        /**
         * DEFAULT leaves path null and resId 0.
         */
        val DEFAULT = FontInfo(name = DEFAULT_NAME, isAsset = true)
    }

}
