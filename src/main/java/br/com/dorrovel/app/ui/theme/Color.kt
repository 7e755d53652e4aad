package br.com.dorrovel.app.ui.theme

import androidx.compose.ui.graphics.Color

/* ---------------------------------------------------------------------------
 * PALETA DRIVE — cores nomeadas pelos esquemas de [DorroVelTheme].
 * --------------------------------------------------------------------------- */

// Azul da marca e suas variações.
val primaryBlue = Color(0xFF2979FF)
val primaryBlueDark = Color(0xFF0D47A1)
val primaryBlueLight = Color(0xFF82B1FF)

// Modo escuro.
val backgroundDark = Color(0xFF0F1420)
val onBackgroundDark = Color(0xFFE8ECF4)
val surfaceDark = Color(0xFF182030)
val onSurfaceDark = Color(0xFFE8ECF4)
val surfaceVariantDark = Color(0xFF232D40)
val onSurfaceVariantDark = Color(0xFFA9B4C8)
val cardBorder = Color(0xFF2F3B52)

// Modo claro.
val backgroundLight = Color(0xFFF4F6FA)
val onBackgroundLight = Color(0xFF111827)
val surfaceLight = Color(0xFFFFFFFF)
val onSurfaceLight = Color(0xFF111827)
val surfaceVariantLight = Color(0xFFE3E8F0)
val onSurfaceVariantLight = Color(0xFF4B5563)
val cardBorderLight = Color(0xFFCBD3E0)

// Erro, igual nos dois modos.
val errorRed = Color(0xFFE53935)
