package br.com.dorrovel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.dorrovel.stubs.ServidorLocal
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Início do app, como no README (`mvn … test -Dtest=IniciarApp`): faz o papel do Android e nada
 * mais. Sobe o servidor local, cria o DorroVelApp e a MainActivity, salva a tela em
 * target/tela-inicial.png e imprime os textos dela.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IniciarApp {
    @Test
    fun iniciar() {
        ServidorLocal.start()
        // Robolectric already created DorroVelApp (the manifest's application) before this runs.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        val tela = activity.window.decorView
        val bitmap = Bitmap.createBitmap(tela.width, tela.height, Bitmap.Config.ARGB_8888)
        tela.draw(Canvas(bitmap))
        val png = File("target/tela-inicial.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val textos = mutableListOf<String>()
        fun coletar(no: SemanticsNode) {
            no.config.getOrNull(SemanticsProperties.Text)?.forEach { textos += it.text }
            no.config.getOrNull(SemanticsProperties.EditableText)?.let { textos += it.text }
            no.children.forEach(::coletar)
        }
        raizesCompose(tela).forEach { coletar(it.semanticsOwner.unmergedRootSemanticsNode) }
        println("Tela salva em ${png.absolutePath}")
        println("Textos na tela: ${textos.filter { it.isNotBlank() }.joinToString(" | ")}")
    }

    private fun raizesCompose(v: View): List<RootForTest> = when (v) {
        is RootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { raizesCompose(v.getChildAt(it)) }
        else -> emptyList()
    }
}
