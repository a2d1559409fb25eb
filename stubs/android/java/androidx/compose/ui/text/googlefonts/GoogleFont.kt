/*
 * Stand-in for androidx.compose.ui:ui-text-google-fonts (androidx.compose.ui.text.googlefonts), not
 * the real library, with only the members the app calls. There is no font provider here, so a font
 * asked for by name never loads: each such Font fails at once, and Compose falls back as it does when
 * a downloadable font is unavailable, to the next font of the FontFamily and, when none loads, to
 * the default typeface.
 */
package androidx.compose.ui.text.googlefonts

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

/** A font family asked for by its name, e.g. "Inter". */
class GoogleFont(val name: String) {

    /** The font provider to ask: its authority, package and the array resource of its certificates. */
    class Provider(
        val providerAuthority: String,
        val providerPackage: String,
        val certificates: Int,
    )
}

/** The font [googleFont] from [fontProvider]; it never loads here (see above). */
fun Font(googleFont: GoogleFont, fontProvider: GoogleFont.Provider): Font =
    UnavailableGoogleFont(googleFont, fontProvider)

private class UnavailableGoogleFont(
    val googleFont: GoogleFont,
    val fontProvider: GoogleFont.Provider,
) : AndroidFont(FontLoadingStrategy.OptionalLocal, NoProviderLoader, FontVariation.Settings()) {
    override val weight: FontWeight = FontWeight.Normal
    override val style: FontStyle = FontStyle.Normal

    override fun toString(): String =
        "Font(${googleFont.name} from ${fontProvider.providerAuthority}: no provider here)"
}

private object NoProviderLoader : AndroidFont.TypefaceLoader {
    override fun loadBlocking(context: Context, font: AndroidFont): Typeface? = null

    override suspend fun awaitLoad(context: Context, font: AndroidFont): Typeface? = null
}
