/*
 * Starts the app from its launcher intent under Robolectric, lets the splash screen's delay run
 * out, then launches the activity that the splash started. It prints that screen's toolbar title
 * and one line per laid-out note row, text then date-time, instead of asserting anything.
 */
package com.galmevio.speechnotes

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.speechnotes.ui.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app the way Android's launcher does, with Robolectric as its host, and prints the
 * screen that the start leads to. Run it with `mvn -B -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = launch(intent)
        // Two seconds of main-looper time let the splash's delayed start run; before that,
        // nextStartedActivity is still null and there would be nothing to launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val screen = launch(shadowOf(splash).nextStartedActivity)

        println(screen.findViewById<TextView>(R.id.customToolbarTitle).text)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewNotes)
        if (list.childCount == 0) println("(no notes)")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("${row.findViewById<TextView>(R.id.textViewNote).text}  " +
                    "${row.findViewById<TextView>(R.id.textViewDateTime).text}")
        }
    }
}
