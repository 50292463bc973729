/*
 * Shared helpers for the Robolectric UI and database tests: the application context, reading the
 * notes table back, the date-time pattern, running the main looper, launching an activity from an
 * intent, clicking dialog buttons, and two screen checks. Most of them deal with the main looper,
 * where Robolectric keeps posted work until idle runs it.
 */
package com.galmevio.speechnotes.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import com.galmevio.speechnotes.db.MyDatabaseHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A getter, so every use reads the application of the current test and nothing is cached across
 * tests.
 */
val app: Context get() = RuntimeEnvironment.getApplication()

/** The rows of the notes table as MyDatabaseHelper reads them: id, note, date-time; newest first. */
fun storedNotes(): List<List<String>> = MyDatabaseHelper(app).readAllData()!!.use { c ->
    generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getString(2)) else null }.toList()
}

/** The "EEE, d MMM yyyy, HH:mm" form that notes are stored with, e.g. "Tue, 28 Jul 2020, 08:00". */
val DATE_TIME = Regex("[A-Z][a-z]{2}, \\d{1,2} [A-Z][a-z]{2} \\d{4}, \\d{2}:\\d{2}")

/**
 * Runs every task already due on the main looper without moving the clock, so delayed posts stay
 * queued.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Builds, starts and resumes the activity that the intent names, with the intent. */
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()

/** Clicks a button of the dialog shown last and lets its posted click run. */
fun clickLatestDialogButton(which: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    idle()
}

/**
 * Passes only when the window flags include FLAG_FULLSCREEN, the only case in which the masked
 * value is nonzero.
 */
fun assertFullScreen(activity: Activity) =
    assertNotEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

/**
 * Opens the screen in touch mode, as a finger leaves it, focuses the field with the keyboard up,
 * then taps the screen's top-left corner, outside the field.
 */
fun assertTapOutsideHidesKeyboard(intent: Intent, fieldId: Int) {
    // Set before the launch so the activity's window starts in touch mode.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    val activity = launch(intent)
    val field = activity.findViewById<EditText>(fieldId)
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    field.requestFocus()
    shadowOf(activity).setCurrentFocus(field)
    imm.showSoftInput(field, 0)
    assertTrue(shadowOf(imm).isSoftInputVisible)
    // The point (1, 1) is in the top-left corner, outside the field; the activity's touch handling
    // is expected to clear the focus and hide the keyboard.
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    idle()
    assertFalse(field.isFocused)
    assertFalse(shadowOf(imm).isSoftInputVisible)
}
