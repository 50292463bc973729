package com.galmevio.speechnotes.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard from the window of this view.
 */
fun View.hideKeyboard() =
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)

/**
 * Makes the view visible.
 */
fun View.show() { visibility = View.VISIBLE }

/**
 * Removes the view from the layout.
 */
fun View.hide() { visibility = View.GONE }
