package com.cytedex.express

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone does (no test: `mvn -q test -Pstart`): the manifest's launcher
 * activity, a few seconds of the main looper, then the activity in front, its texts and
 * target/screen.png. START_AGREE=1 agrees to the privacy dialog and runs on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartRunner : AppTestSupport() {
    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var front: Activity = follow(launcher)
        // 40 rounds of 250 ms give 10 s of looper time.
        repeat(40) {
            idleFor(250)
            // The agreement dialog is looked for every round, since it may show only after some
            // idling.
            if (System.getenv("START_AGREE") == "1") latestDialog()?.takeIf { it.isShowing }?.findViewById<android.view.View>(R.id.agree_btn)?.performClick()
            // At most one started intent is followed per round, and each becomes the front
            // activity.
            nextStarted()?.let { next -> front = follow(next) }
        }
        val root = front.window.decorView
        println("== in front: ${front.javaClass.name}")
        println("== texts: " + texts(root))
        val dialog = latestDialog()?.takeIf { it.isShowing }
        dialog?.let { println("== dialog: " + texts(it.window!!.decorView).joinToString(" | ").take(300)) }
        // The decor view must be laid out by now: a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            // This centres the dialog: at w360dp-xhdpi the root is 720 px wide, so a 600 px dialog
            // is offset by 60.
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen: target/screen.png")
    }
}
