/*
 * Exercises NotesActivity against notes written straight into the database through
 * MyDatabaseHelper, before or during each test. The tests cover row order and content, the empty
 * state, the intents sent from a row and from the add button, reloading on a returned result, the
 * delete-all menu with its confirm dialog, and the offline snackbar. After delivering a result or
 * a click, the tests call idle so that posted work runs before the checks.
 */
package com.galmevio.speechnotes.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.db.MyDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotesActivityTest {

    /**
     * Returns the controller rather than the activity, so a test can tell whether the activity was
     * recreated.
     */
    private fun start() = Robolectric.buildActivity(NotesActivity::class.java).setup()

    /**
     * Only rows that the RecyclerView has laid out as children are returned, which covers every
     * note in these small lists.
     */
    private fun rows(activity: Activity): List<View> =
        activity.findViewById<RecyclerView>(R.id.recyclerViewNotes).let { list -> (0 until list.childCount).map(list::getChildAt) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsEveryNoteNewestFirstWithItsDateTime() {
        // Stored in this order, so "newer" gets the later id and is expected to be shown first.
        MyDatabaseHelper(app).apply { addNote("older", "Mon, 1 Jun 2020, 08:00"); addNote("newer", "Tue, 2 Jun 2020, 09:30") }
        val activity = start().get()

        assertFullScreen(activity)
        assertEquals(app.getString(R.string.title_all_notes), activity.findViewById<TextView>(R.id.customToolbarTitle).text)
        assertEquals(listOf("newer", "older"), rows(activity).map { it.text(R.id.textViewNote) })
        assertEquals("Tue, 2 Jun 2020, 09:30", rows(activity)[0].text(R.id.textViewDateTime))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyStateLayout).visibility)
    }

    @Test
    fun withNoNotesShowsTheEmptyStateAndNoActionBar() {
        val activity = start().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyStateLayout).visibility)
        assertNull(activity.supportActionBar)
    }

    @Test
    fun tappingARowOpensTheUpdateScreenWithItsIdAndText() {
        MyDatabaseHelper(app).apply { addNote("first", "d1"); addNote("second", "d2") }
        val activity = start().get()
        // Index 1 is the second row shown, the older note "first", because the list puts the
        // newest first.
        rows(activity)[1].performClick()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        assertEquals(UpdateNoteActivity::class.java.name, started.intent.component!!.className)
        // storedNotes also lists newest first, so its index 1 holds the id of "first".
        assertEquals(storedNotes()[1][0], started.intent.getStringExtra("id"))
        assertEquals("first", started.intent.getStringExtra("note"))
    }

    @Test
    fun reloadsTheListOnlyWhenTheAddScreenReturnsOk() {
        val controller = start()
        val activity = controller.get()
        activity.findViewById<View>(R.id.fab).performClick()
        val add = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddNoteActivity::class.java.name, add.intent.component!!.className)
        assertEquals(1, add.requestCode)
        // Written without the activity knowing, so the note appears only if the activity reloads
        // the list.
        MyDatabaseHelper(app).addNote("new", "d")

        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_CANCELED, Intent())
        idle()
        // A cancelled result must leave the same activity in place with its list still empty.
        assertSame(activity, controller.get())
        assertEquals(0, rows(activity).size)

        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(listOf("new"), rows(controller.get()).map { it.text(R.id.textViewNote) })
    }

    @Test
    fun deleteAllEmptiesTheTableOnYesAndKeepsItOnNo() {
        MyDatabaseHelper(app).apply { addNote("a", "d1"); addNote("b", "d2") }
        val activity = start().get()

        shadowOf(activity).clickMenuItem(R.id.delete_all)
        clickLatestDialogButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(2, storedNotes().size)

        shadowOf(activity).clickMenuItem(R.id.delete_all)
        clickLatestDialogButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, storedNotes().size)
        // After Yes, the activity starts NotesActivity anew and finishes itself.
        assertEquals(NotesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openingTheMenuAgainKeepsOneDeleteAllItem() {
        MyDatabaseHelper(app).addNote("a", "d")
        val toolbar = start().get().findViewById<Toolbar>(R.id.customToolbar)
        // Opening the overflow menu twice would inflate the menu again; the size check fails if
        // that adds a second delete-all item.
        repeat(2) { toolbar.showOverflowMenu(); idle(); toolbar.hideOverflowMenu() }
        assertEquals(1, toolbar.menu.size())
    }

    @Test
    fun offlineShowsANoticeThatOkDismisses() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the activity is expected to show the no-connection snackbar once
        // its posted work runs.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity: AppCompatActivity = start().get()
        idle()

        val notice = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.text_no_internet_connection), notice.text)
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        // Once OK dismisses it and the looper runs, the snackbar's views are gone from the
        // hierarchy.
        assertNull(activity.findViewById<View>(com.google.android.material.R.id.snackbar_text))
    }
}
