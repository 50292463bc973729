package com.galmevio.speechnotes.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.extensions.fullScreen

class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        fullScreen()
        val handler = Handler()
        // After SPLASH_DISPLAY_TIME milliseconds, opens the notes list. finish() keeps back from
        // returning to the splash.
        handler.postDelayed({
            val intent = Intent(this@SplashScreen, NotesActivity::class.java)
            startActivity(intent)
            finish()
        }, SPLASH_DISPLAY_TIME.toLong())
    }

    companion object {
        const val SPLASH_DISPLAY_TIME = 2000 //2 seconds
    }

}
