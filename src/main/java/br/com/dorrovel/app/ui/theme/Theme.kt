/*
 * Defines a dark and a light Material 3 color scheme from the package's palette colors, and a root
 * composable that picks one from a ModoTema value and provides it to everything inside content.
 * The mode defaults to ESCURO, so callers that pass none get the dark scheme.
 */
package br.com.dorrovel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/* ---------------------------------------------------------------------------
 * ESQUEMAS — mapeamento Material 3 → paleta DRIVE.
 * --------------------------------------------------------------------------- */

private val DriveDarkColorScheme = darkColorScheme(
    primary = primaryBlue,
    onPrimary = Color.White,
    primaryContainer = primaryBlueDark,
    onPrimaryContainer = primaryBlueLight,
    secondary = primaryBlueLight,
    onSecondary = backgroundDark,
    background = backgroundDark,
    onBackground = onBackgroundDark,
    surface = surfaceDark,
    onSurface = onSurfaceDark,
    surfaceVariant = surfaceVariantDark,
    onSurfaceVariant = onSurfaceVariantDark,
    outline = cardBorder,
    error = errorRed,
    onError = Color.White
)

/**
 * The light scheme inverts the blue roles: the darker blue becomes primary and secondary. errorRed
 * and a white onError are shared with the dark scheme.
 */
private val DriveLightColorScheme = lightColorScheme(
    primary = primaryBlueDark,
    onPrimary = Color.White,
    primaryContainer = primaryBlueLight,
    onPrimaryContainer = backgroundDark,
    secondary = primaryBlueDark,
    onSecondary = Color.White,
    background = backgroundLight,
    onBackground = onBackgroundLight,
    surface = surfaceLight,
    onSurface = onSurfaceLight,
    surfaceVariant = surfaceVariantLight,
    onSurfaceVariant = onSurfaceVariantLight,
    outline = cardBorderLight,
    error = errorRed,
    onError = Color.White
)

/** Tema raiz do DorroVel. Escolhe o esquema conforme o modo de tema. */
@Composable
fun DorroVelTheme(
    modoTema: ModoTema = ModoTema.ESCURO,
    content: @Composable () -> Unit
) {
    // Any value other than ESCURO selects the light scheme, so any new ModoTema constant would
    // render light unless this check changes.
    val colorScheme = if (modoTema == ModoTema.ESCURO) DriveDarkColorScheme else DriveLightColorScheme

    // Only the color scheme is set here, so typography and shapes keep MaterialTheme's defaults.
    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
