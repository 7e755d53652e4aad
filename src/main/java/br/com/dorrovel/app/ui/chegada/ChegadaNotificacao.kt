/*
 * Shows an alarm-style, heads-up "arrived at the stop" notification that opens
 * ChegadaDestinoActivity, and removes it again. mostrar returns early while ChegadaEventos reports
 * the app in the foreground. Otherwise it registers the channel, builds a PendingIntent, two
 * RemoteViews and a large icon drawn at runtime, and posts the notification only if permission
 * allows. NOTIFICACAO_ID links mostrar and cancelar, so cancelar removes what mostrar posted.
 * Every exception inside either method is swallowed.
 */
package br.com.dorrovel.app.ui.chegada

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import br.com.dorrovel.app.R

/**
 * Notificação de chegada ao destino. Importância alta + full-screen intent → heads-up flutuante.
 */
object ChegadaNotificacao {

    /**
     * The system fixes a channel's importance and sound once it is created, so changing those
     * settings later needs a new ID.
     */
    const val CANAL_ID = "chegada_destino"
    /**
     * This one ID is used for notify, cancel and the PendingIntent request code, so repeated calls
     * replace the same notification instead of stacking.
     */
    const val NOTIFICACAO_ID = 2002

    fun mostrar(context: Context) {
        // Com o app em primeiro plano não dispara a notificação.
        if (ChegadaEventos.appEmPrimeiroPlano) return
        try {
        // If the service is null, the !! throws, and the catch below turns that into silently
        // showing nothing.
        val nm = context.getSystemService(NotificationManager::class.java)!!
        val canal = NotificationChannel(
            CANAL_ID,
            "Chegada ao destino",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Avisa quando você chega ao endereço da parada"
            enableVibration(true)
            setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
        }
        // Runs on every show; registering an existing channel ID does not duplicate it.
        nm.createNotificationChannel(canal)

        val abrir = Intent(context, ChegadaDestinoActivity::class.java).apply {
            // NEW_TASK is required because the context may not be an Activity; SINGLE_TOP reuses
            // the activity if it is already on top.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // Because the request code is fixed, FLAG_UPDATE_CURRENT updates the existing
        // PendingIntent rather than creating another.
        val pi = PendingIntent.getActivity(
            context, NOTIFICACAO_ID, abrir,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // O mesmo layout serve para o estilo heads-up (topo) e a versão expandida.
        val headsUpViews = RemoteViews(
            context.packageName,
            R.layout.notificacao_chegada
        )
        // Separate RemoteViews instances are inflated from the same layout, one per slot.
        val expandedViews = RemoteViews(
            context.packageName,
            R.layout.notificacao_chegada
        )

        // The vibration pattern waits 0 ms, then vibrates 500, pauses 250, vibrates 500, pauses
        // 250 and vibrates 700 ms.
        val notif = NotificationCompat.Builder(context, CANAL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_directions)
            .setLargeIcon(criarIconeGrande())
            .setContentTitle("Chegamos. Registrar Parada?")
            .setContentText("Toque para responder Sim ou Não")
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 500, 250, 500, 250, 700))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            .setColorized(true)
            .setColor(0xFF10B981.toInt())
            .setCustomContentView(expandedViews)
            .setCustomHeadsUpContentView(headsUpViews)
            .setContentIntent(pi)
            .setFullScreenIntent(pi, true)

        // Before Android 13 (TIRAMISU) no runtime permission exists, so posting is allowed. From
        // then on POST_NOTIFICATIONS must be granted; if it is denied, nothing is shown and no
        // error is raised.
        val temPermissao = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED

        if (temPermissao) {
            nm.notify(NOTIFICACAO_ID, notif.build())
        }
        } catch (_: Exception) {
            // Nunca deixa a notificação derrubar o app.
        }
    }

    /**
     * Draws a 192×192 ARGB bitmap: a filled circle in the same green passed to setColor, with a
     * white, bold, centered pin glyph.
     */
    private fun criarIconeGrande(): Bitmap {
        val size = 192
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF10B981.toInt() }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.WHITE
        paint.textSize = size * 0.62f
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.DEFAULT_BOLD
        // ascent is negative and descent positive, so subtracting their mean centers the glyph
        // vertically. For example, ascent −100 and descent 30 give 96 − (−70/2) = 131.
        val baseline = size / 2f - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f
        canvas.drawText("📍", size / 2f, baseline, paint)
        return bitmap
    }

    /**
     * Accepts a null context and does nothing in that case.
     */
    fun cancelar(context: Context?) {
        if (context == null) return
        try {
            context.getSystemService(NotificationManager::class.java)
                ?.cancel(NOTIFICACAO_ID)
        } catch (_: Exception) {
            // Nunca deixa cancelar a notificação derrubar o app.
        }
    }
}
