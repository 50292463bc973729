package com.galmevio.speechnotes.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.LocaleListCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.db.MyDatabaseHelper
import com.galmevio.speechnotes.extensions.fullScreen
import com.galmevio.speechnotes.extensions.hideKeyboard
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Activity that sends/adds a note which is typed
 * or spoken by user to its database.
 *
 * It also keeps the behaviour of back event which is
 * handled by [onBackPressed] method.
 *
 * @see .initUI()
 * @see .onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
 * @see .dispatchTouchEvent(event: MotionEvent?): Boolean
 *
 * @see .promptSpeechInput()
 *
 * @see .onBackPressed()
 */
class AddNoteActivity : AppCompatActivity()
{
    // Database of notes
    var myDB = MyDatabaseHelper(this)

    // InterstitialAd
    private var interstitialAd: InterstitialAd? = null

    companion object
    {
        // This code identifies speech results in onActivityResult. It must differ from any other
        // request code this activity uses.
        const val REQ_CODE_SPEECH_INPUT = 100
        const val DELAY_MILIS = 1200L
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_note)

        fullScreen()

        initUI()

        createBannerAdvertising()
        createInterstitialAdvertising()
    }

    /**
     * Receives (gets) the spoken value and assigns it to the editText.
     *
     * @param requestCode Specified number for speaking operation
     * @param resultCode Result of recognizer
     * @param data Intent to get the spoken value
     *
     * @see .promptSpeechInput()
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode)
        {
            REQ_CODE_SPEECH_INPUT ->
            {
                if (resultCode == RESULT_OK)
                {
                    val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // EXTRA_RESULTS is ordered by recognizer confidence, so index 0 is the best
                    // match. A null intent or extra passes null, which leaves the field empty.
                    findViewById<EditText>(R.id.editTextNote).setText(result?.get(0))
                }
            }
        }
    }

    /**
     * Shows the interstitial ad when it is loaded,
     * otherwise starts loading a new one.
     */
    override fun onBackPressed()
    {
        super.onBackPressed()

        // When isLoaded is false, the ad cannot be shown yet, so a fresh load is requested for the
        // next attempt.
        if (interstitialAd != null && interstitialAd!!.isLoaded)
            interstitialAd?.show()
        else
        {
            val adRequest = AdRequest.Builder().build()
            interstitialAd?.loadAd(adRequest)
        }
    }

    /**
     * Removes the focus from an EditText when users
     * tap outside of it.
     *
     * @param event
     * @return Keyboard disappears from screen done by [View.hideKeyboard] extension
     *
     * @see View.hideKeyboard()
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean
    {
        // Only ACTION_DOWN is checked, so focus is cleared once per gesture, not on every move
        // event.
        if (event.action == MotionEvent.ACTION_DOWN)
        {
            val v: View? = currentFocus
            if (v is EditText)
            {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX/rawY are screen coordinates, and getGlobalVisibleRect fills a screen-space
                // rect, so both sides use the same coordinate system.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt()))
                {
                    v.clearFocus()
                    v.hideKeyboard()
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under the finger after
        // focus is cleared.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Sets/changes the GUI for AddNoteActivity. Also uses [getDateTime] method.
     *
     * - It sets action buttons
     * - It sets toolbar title.
     *
     * @see .getDateTime()
     */
    private fun initUI()
    {
        val textToolbar = findViewById<View>(R.id.toolBar).findViewById<TextView>(R.id.customToolbarTitle)
        textToolbar.text = getString(R.string.title_add_note)

        val btnSpeak = findViewById<Button>(R.id.buttonSpeak)
        btnSpeak.setOnClickListener {
            promptSpeechInput()
        }

        val btnAddNote = findViewById<Button>(R.id.buttonAddNote)
        btnAddNote.setOnClickListener {

            // When text is valid and then passed to database
            if (isValidNote())
            {
                val myNote     = findViewById<EditText>(R.id.editTextNote).text.toString()
                val dateTime = getDateTime()

                // isValidNote has already rejected blank text, so the trimmed note stored here is
                // never empty. trim only removes leading and trailing whitespace.
                myDB.addNote(myNote.trim(), dateTime)

                // Handler() binds to the current thread's looper, here the main thread. The ad
                // check runs DELAY_MILIS (1200 ms) later, after finish() below has already been
                // called.
                Handler().postDelayed({
                    if (interstitialAd != null && interstitialAd!!.isLoaded)
                        interstitialAd?.show()
                    else
                    {
                        val adRequest = AdRequest.Builder().build()
                        interstitialAd?.loadAd(adRequest)
                    }
                }, DELAY_MILIS)

                // RESULT_OK tells the screen that launched this one that a note was added.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
    }

    /**
     * Checks whether the note is empty/whitespace or not.
     * If it is, it won't allow to add it to the database
     * and shows a warning dialog with an alert.
     *
     * @return false when note text is empty, otherwise, true
     */
    internal fun isValidNote(): Boolean
    {
        val checkEmptyNote = findViewById<EditText>(R.id.editTextNote).text

        // isBlank treats whitespace-only input such as "   " as empty, the same as no text.
        if (checkEmptyNote == null || checkEmptyNote.isBlank())
        {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(getString(R.string.text_empty_warning))
            dialogBuilder.setIcon(R.drawable.warning)

            // The empty listener only closes the dialog. The typed text stays in place for
            // editing.
            dialogBuilder.setPositiveButton(getString(R.string.ok)) { _, _ -> }

            dialogBuilder.show()

            return false
        }

        return true
    }

    /**
     * Calls the voice/speech recognizer intent for speaking and adding the note.
     *
     * Various messages can be shown on the speaking interface as a prompt message
     * with the spoken result by
     *
     * - Language model
     * - Language
     * - Custom prompt message
     */
    private fun promptSpeechInput()
    {
        val languageModel = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {

            // Asks user for the input speech with intent
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, LocaleListCompat.create(Locale.getDefault()).toLanguageTags())
            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt))
        }

        // If intent lands in a speech-capable activity, gets the before-specified request code
        try
        { startActivityForResult(intent, REQ_CODE_SPEECH_INPUT) }

        // If has not a speech-capable activity, returns this text
        catch (a: ActivityNotFoundException)
        {
            // This is reached when no installed app handles ACTION_RECOGNIZE_SPEECH. Showing a
            // toast here keeps the missing recognizer from crashing the screen.
            Toast.makeText(applicationContext, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates banner ads for the layout’s ad container
     * and loads them.
     */
    private fun createBannerAdvertising()
    {
        MobileAds.initialize(this) {}

        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.addView).loadAd(adRequest)
    }

    /**
     * Creates interstitial ad and starts loading it.
     */
    private fun createInterstitialAdvertising()
    {
        MobileAds.initialize(this) {}

        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Gets only the Date/Day and Time/Hour items for
     * the current point of time.
     *
     * It looks like this format: _Tue, 28 Jul 2020, 08:00_.
     *
     * @return Added date and time
     */
    internal fun getDateTime(): String
    {
        // The pattern gives weekday and month abbreviations, the day without a leading zero, a
        // four-digit year and 24-hour time. For example, 8:05 pm becomes "20:05". Names follow the
        // default locale because none is passed.
        val dateTimeFormat = SimpleDateFormat("EEE, d MMM yyyy, HH:mm")
        val instance = Calendar.getInstance().time

        return dateTimeFormat.format(instance)
    }
}
