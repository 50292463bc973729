package com.galmevio.speechnotes.extensions

import android.app.Activity
import android.view.WindowManager

/**
 * It keeps the full screen effect on all Activities.
 */
fun Activity.fullScreen() =
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN)
