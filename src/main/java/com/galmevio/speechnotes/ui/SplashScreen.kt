/*
 * Shows the splash layout full screen for two seconds, then opens NotesActivity and finishes
 * itself, so Back does not return here.
 */
package com.galmevio.speechnotes.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.extensions.fullScreen

class SplashScreen : AppCompatActivity() {

    /**
     * Created on the main thread, so the delayed task runs there, and onDestroy can cancel it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        fullScreen()
        // The delay is in milliseconds, from SPLASH_DISPLAY_TIME.
        handler.postDelayed({
            val intent = Intent(this@SplashScreen, NotesActivity::class.java)
            startActivity(intent)
            finish()
        }, SPLASH_DISPLAY_TIME.toLong())
    }

    override fun onDestroy() {
        // Leaving the splash before the delay ends drops the pending open of the notes list.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val SPLASH_DISPLAY_TIME = 2000 //2 seconds
    }

}
