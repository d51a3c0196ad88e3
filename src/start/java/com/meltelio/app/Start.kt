package com.meltelio.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.meltelio.app.full.MideLorActivity
import com.midelor.iisdk.Constants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.Socket
import java.net.URL
import java.time.Duration

/**
 * The start: Android's part played by Robolectric (`mvn -Pstart test`). It starts the app from its
 * manifest (the application, then the launcher BaseActivity), follows BaseActivity to
 * MideLorActivity, lets the splash go, prints what the screen shows and saves it as
 * target/screen.png. It runs the app and reports; it checks nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
class Start {

    companion object {
        /**
         * What the phone gives the app here: the back-end stand-in's address, the camera
         * permission, and no ARCore service to bind.
         */
        fun preparePhone() {
            Constants.apiURL = System.getProperty("backend.url") ?: Constants.apiURL
            // The back-end stand-in starts beside the build: wait (10 s at most) until it listens.
            val backend = URL(Constants.apiURL)
            for (attempt in 1..100) {
                try {
                    Socket(backend.host, backend.port).close()
                    break
                } catch (e: IOException) {
                    Thread.sleep(100)
                }
            }
            val application = RuntimeEnvironment.getApplication()
            shadowOf(application).grantPermissions(android.Manifest.permission.CAMERA)
            shadowOf(application).declareActionUnbindable("com.google.android.play.core.install.BIND_INSTALL_SERVICE")
        }

        /**
         * Starts the launcher activity as Android does and follows it to the activity it starts.
         */
        fun launch(): ActivityController<MideLorActivity> {
            preparePhone()
            val launcher = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            val started: Intent = shadowOf(launcher).nextStartedActivity
                ?: throw IllegalStateException("BaseActivity started nothing")
            check(started.component?.className == MideLorActivity::class.java.name) { "BaseActivity started $started" }
            return Robolectric.buildActivity(MideLorActivity::class.java, started).setup()
        }

        private fun describe(view: View, depth: Int, out: StringBuilder) {
            if (view.visibility != View.VISIBLE) return
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
            if (id != null) out.append(" #").append(id)
            if (view is TextView && !view.text.isNullOrEmpty()) out.append(" \"").append(view.text).append('"')
            out.append('\n')
            if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, out)
        }
    }

    @Test
    fun start() {
        val activity = launch().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val root = activity.window.decorView
        val report = StringBuilder("What the screen shows (visible views and texts):\n")
        describe(root, 1, report)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            report.append("A dialog shows:\n")
            describe(dialog.window!!.decorView, 1, report)
        }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog != null && dialog.isShowing) {
            val dialogView = dialog.window!!.decorView
            canvas.translate((root.width - dialogView.width) / 2f, (root.height - dialogView.height) / 2f)
            dialogView.draw(canvas)
        }
        val file = File("target/screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report.append("Saved a picture of the screen: ").append(file.absolutePath)
        println(report)
    }
}
