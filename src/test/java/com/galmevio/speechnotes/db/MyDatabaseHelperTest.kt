/*
 * Checks that MyDatabaseHelper.onUpgrade leaves an empty notes table that still takes new rows, by
 * storing a note, upgrading from version 1 to 2, then adding another.
 */
package com.galmevio.speechnotes.db

import com.galmevio.speechnotes.ui.app
import com.galmevio.speechnotes.ui.storedNotes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyDatabaseHelperTest {

    @Test
    fun upgradeDropsTheTableAndCreatesItAnew() {
        val helper = MyDatabaseHelper(app)
        helper.addNote("old", "d1")
        helper.onUpgrade(helper.writableDatabase, 1, 2)
        assertEquals(0, storedNotes().size)

        helper.addNote("new", "d2")
        assertEquals(listOf("new"), storedNotes().map { it[1] })
    }
}
