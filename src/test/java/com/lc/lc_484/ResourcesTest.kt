/*
 * Checks that Android resource references in the main sources resolve. Source files are scanned
 * with a regex, and the distinct (type, name) pairs are looked up by reflection on R and through
 * the app's Resources.
 */
package com.lc.lc_484

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Every R.string/drawable/mipmap/color/array field that the main sources name resolves to a resource of that name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun everyResourceTheCodeNamesResolves() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        // Files that import the reader library's R are skipped, because their R fields resolve
        // there. The lookbehind drops qualified references such as android.R.
        val used = File("src/main/java").walkTopDown().filter { it.extension == "kt" || it.extension == "java" }
            .filter { it.name != "R.java" && "import com.zxj.readerlibrary.R" !in it.readText() }
            .flatMap { Regex("""(?<![\w.])R\.(string|drawable|mipmap|color|array)\.(\w+)\b(?!\*)""").findAll(it.readText()).map { m -> m.groupValues[1] to m.groupValues[2] } }
            .toSet()
        // A floor of 500 keeps an empty scan, such as one run from the wrong directory, from
        // passing.
        assertTrue(used.size > 500)
        val missing = used.filter { (type, name) ->
            val id = runCatching { Class.forName("com.lc.lc_484.R\$$type").getField(name).getInt(null) }.getOrNull()
            // A pair is missing if its field is absent, its id names another entry, or its value
            // fails to load. Empty strings also count, except the listed Google keys.
            id == null || runCatching { res.getResourceEntryName(id) }.getOrNull() != name || when (type) {
                "string" -> res.getString(id).isEmpty() && name !in setOf("google_api_key", "gcm_defaultSenderId", "google_app_id", "google_crash_reporting_api_key", "google_storage_bucket", "project_id")
                "drawable", "mipmap" -> runCatching { res.getDrawable(id, null) }.isFailure
                "color" -> runCatching { res.getColor(id, null) }.isFailure
                else -> runCatching { res.obtainTypedArray(id).recycle() }.isFailure
            }
        }
        // Comparing against an empty list prints every missing pair on failure.
        assertEquals(emptyList<Pair<String, String>>(), missing)
    }
}
