/*
 * Drives AddNoteActivity through its buttons under Robolectric and checks what reaches the notes
 * table, the toast, the warning dialog and the activity's result. Each test gets its own resumed
 * activity from the field initializer and reads the table back with storedNotes. Speech input is
 * checked from both sides: the recognizer intent the activity sends, and how it handles the result
 * handed back.
 */
package com.galmevio.speechnotes.ui

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.EditText
import android.widget.TextView
import com.galmevio.speechnotes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AddNoteActivityTest {

    /**
     * JUnit makes a new instance for every test, so no test sees another's activity or field text.
     */
    private val activity = Robolectric.buildActivity(AddNoteActivity::class.java).setup().get()
    private val field: EditText = activity.findViewById(R.id.editTextNote)

    @Test
    fun storesTheTrimmedNoteWithItsDateTimeAndReturnsOk() {
        assertFullScreen(activity)
        assertEquals(app.getString(R.string.title_add_note), activity.findViewById<TextView>(R.id.customToolbarTitle).text)
        // The leading spaces, the trailing space and the newline are all expected to be trimmed,
        // leaving "buy milk".
        field.setText("  buy milk \n")
        activity.findViewById<TextView>(R.id.buttonAddNote).performClick()

        val note = storedNotes().single()
        assertEquals("buy milk", note[1])
        // The stored date-time is the current clock time, so only its shape is checked against
        // DATE_TIME; the value itself serves as the failure message.
        assertTrue(note[2], note[2].matches(DATE_TIME))
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun blankNoteWarnsAndStoresNothing() {
        // Only whitespace, so after trimming it counts as blank.
        field.setText("  \n ")
        activity.findViewById<TextView>(R.id.buttonAddNote).performClick()

        assertEquals(app.getString(R.string.text_empty_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(0, storedNotes().size)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun speakAsksTheRecognizerAndFillsTheFieldWithTheBestMatch() {
        activity.findViewById<TextView>(R.id.buttonSpeak).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL))
        assertEquals(Locale.getDefault().toLanguageTag(), started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertEquals(app.getString(R.string.speech_prompt), started.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT))

        // The activity should put only the first entry of the results list into the field.
        val spoken = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("best match", "second"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, spoken)
        assertEquals("best match", field.text.toString())
    }

    @Test
    fun speakWithoutARecognizerToastsNotSupported() {
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the activity is expected to turn into the not-supported
        // toast.
        shadowOf(activity.application).checkActivities(true)
        activity.findViewById<TextView>(R.id.buttonSpeak).performClick()
        assertEquals(app.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapOutsideTheFieldHidesTheKeyboard() =
        assertTapOutsideHidesKeyboard(Intent(app, AddNoteActivity::class.java), R.id.editTextNote)
}
