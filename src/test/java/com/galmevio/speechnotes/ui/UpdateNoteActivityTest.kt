/*
 * Exercises UpdateNoteActivity on a table seeded with two notes before each test, opening it with
 * the id and note extras that the list screen sends for a row. The tests check four things: an
 * update rewrites only the chosen row, with trimmed text and a fresh date-time; missing extras
 * give a no-data toast; delete needs confirming; and tapping outside the field hides the keyboard.
 */
package com.galmevio.speechnotes.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.db.MyDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateNoteActivityTest {

    private lateinit var firstId: String

    @Before
    fun storeTwoNotes() {
        MyDatabaseHelper(app).apply { addNote("first", "d1"); addNote("second", "d2") }
        // storedNotes lists newest first, so the row at index 1 is "first", and its id is kept for
        // the intents.
        firstId = storedNotes()[1][0]
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(UpdateNoteActivity::class.java, intent).setup().get()

    private fun first() = Intent(app, UpdateNoteActivity::class.java).putExtra("id", firstId).putExtra("note", "first")

    private fun openFirst() = open(first())

    @Test
    fun updateStoresTheTrimmedTextUnderThatIdOnly() {
        val activity = openFirst()
        assertFullScreen(activity)
        assertEquals(app.getString(R.string.title_update_delete), activity.findViewById<TextView>(R.id.customToolbarTitle).text)
        val field = activity.findViewById<EditText>(R.id.updateEditTextNote)
        assertEquals("first", field.text.toString())

        field.setText("  changed  ")
        activity.findViewById<TextView>(R.id.buttonUpdate).performClick()

        // Destructured in newest-first order: the untouched "second" row, then the edited one.
        val (second, first) = storedNotes()
        assertEquals(listOf(firstId, "changed"), first.take(2))
        assertTrue(first[2], first[2].matches(DATE_TIME))
        // The other row keeps both its text and its original date-time.
        assertEquals(listOf("second", "d2"), second.drop(1))
        assertEquals("Updated Successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun withoutExtrasToastsNoData() {
        // Neither id nor note is supplied, so the activity has nothing to show.
        open(Intent(app, UpdateNoteActivity::class.java))
        assertEquals("No data.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteAsksAndRemovesThatNoteOnlyOnYes() {
        val activity = openFirst()
        activity.findViewById<TextView>(R.id.buttonDelete).performClick()
        // No leaves both notes in place; the Yes below then deletes only the note that was opened.
        clickLatestDialogButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(2, storedNotes().size)

        activity.findViewById<TextView>(R.id.buttonDelete).performClick()
        clickLatestDialogButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("second"), storedNotes().map { it[1] })
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOutsideTheFieldHidesTheKeyboard() =
        assertTapOutsideHidesKeyboard(first(), R.id.updateEditTextNote)
}
