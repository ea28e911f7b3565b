package com.ex.asus.baicai11

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.ex.asus.baicai11.activity.MainActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: launches the app as Android does (the manifest's Application, then the
 * launcher activity), lets the first requests finish, prints the first screen's texts and saves a
 * screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTest() {

    @Test
    fun start() {
        val activity = launch<MainActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.homeRecyclerView)
        waitUntil { list.adapter!!.itemCount > 1 }
        val root = activity.window.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        texts(root).filter { it.isNotBlank() }.forEach { println(it) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start-screen.png")
    }
}
