/*
 * Checks that SplashScreen shows full screen, waits two seconds on the main looper, then starts
 * NotesActivity and finishes itself.
 */
package com.galmevio.speechnotes.ui

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @Test
    fun opensTheNotesListAfterTwoSecondsAndFinishes() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertFullScreen(splash)
        // Nothing may start before the looper is advanced, which shows that the start is delayed.
        assertNull(shadowOf(splash).peekNextStartedActivity())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(NotesActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
