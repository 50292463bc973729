/*
 * Edits or deletes one note whose id and text arrive as extras on the launching intent. onCreate
 * fills the editor from those extras, wires the update and delete buttons, and loads banner and
 * interstitial ads. Update and delete both write through MyDatabaseHelper, set RESULT_OK and
 * finish, which tells the caller to reload its list. Taps outside the focused text field close the
 * keyboard, and leaving with Back may show the interstitial.
 */
package com.galmevio.speechnotes.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.db.MyDatabaseHelper
import com.galmevio.speechnotes.extensions.fullScreen
import com.galmevio.speechnotes.extensions.hideKeyboard

import kotlinx.android.synthetic.main.activity_update_note.*

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

@Suppress("NAME_SHADOWING")
@SuppressLint("Registered", "SimpleDateFormat")
class UpdateNoteActivity : AppCompatActivity() {

    var myDB = MyDatabaseHelper(this@UpdateNoteActivity)
    /**
     * Row key from the "id" extra. If the extras are missing it stays null and is passed unchanged
     * to updateData and deleteOneRow.
     */
    private var id: String? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Starts as the text from the intent and is replaced by the trimmed edited text on update. The
     * delete dialog shows this value.
     */
    private var note: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_note)
        fullScreen()
        getAndSetIntentData()
        buttonListener()
        createBannerAdvertising()
        createInterstitialAdvertising()
    }

    override fun onBackPressed() {
        // super.onBackPressed() finishes the activity first. After that the interstitial is shown
        // if it has loaded; otherwise a load is requested.
        super.onBackPressed()
        if (interstitialAd != null && interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        } else {
            interstitialAd?.loadAd(AdRequest.Builder().build())
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, and every event still goes to super, so the tap also
        // reaches the view underneath.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, which match the global rectangle. A tap
                // outside the focused EditText clears its focus and hides the keyboard.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    v.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    @SuppressLint("SetTextI18n")
    private fun getAndSetIntentData() {
        // Both extras must be present; if either is missing the editor stays empty and only a
        // toast is shown.
        if (intent.hasExtra("id") && intent.hasExtra("note")) {
            id = intent.getStringExtra("id")
            note = intent.getStringExtra("note")
            updateEditTextNote.setText(note)
            val toolbarTitle: TextView = toolBar.findViewById(R.id.customToolbarTitle)
            toolbarTitle.text = getString(R.string.title_update_delete)
        } else {
            Toast.makeText(this, "No data.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun buttonListener() {
        // Delete Button - start
        buttonDelete.setOnClickListener {
            confirmDialog()
        }

        // Update Button - start
        buttonUpdate.setOnClickListener {
            // The trimmed text is saved with a fresh timestamp, so the note's date reflects its
            // last edit.
            note = updateEditTextNote.text.toString().trim()
            myDB.updateData(id, note, getDateTime())
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    private fun confirmDialog() {
        val builder = AlertDialog.Builder(this)
        // A null note prints as "null" in these string templates.
        builder.setTitle("Delete $note ?")
        builder.setMessage("Are you sure you want to delete $note ?")
        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            val myDB = MyDatabaseHelper(this@UpdateNoteActivity)
            myDB.deleteOneRow(id)
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
        builder.setNegativeButton(getString(R.string.no)) { _, _ -> }
        builder.create().show()
    }

    private fun createBannerAdvertising() {
        MobileAds.initialize(this) {}
        val adRequest = AdRequest.Builder().build()
        addView.loadAd(adRequest)
    }

    private fun createInterstitialAdvertising() {
        MobileAds.initialize(this@UpdateNoteActivity) {}
        interstitialAd = InterstitialAd(this@UpdateNoteActivity)
        interstitialAd!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        interstitialAd!!.loadAd(AdRequest.Builder().build())
    }

    private fun getDateTime(): String {
        // The pattern gives an abbreviated day name, the day of month without padding, an
        // abbreviated month, a four-digit year and 24-hour time, in the device's default locale.
        val df: DateFormat = SimpleDateFormat("EEE, d MMM yyyy, HH:mm")
        val date = Calendar.getInstance()
        return df.format(date.time)
    }

}
