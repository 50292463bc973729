/*
 * Shows every saved note in a scrolling list and lets the user add notes or delete them all.
 * onCreate reads rows from MyDatabaseHelper into three parallel lists, then hands those same list
 * objects to RecyclerViewAdapter, so rows loaded earlier still appear. The add button opens
 * AddNoteActivity with request code 1, and an OK result reloads and rebuilds the screen. Banner
 * and interstitial ads load at startup, and the interstitial is shown when the user declines the
 * delete-all dialog.
 */
package com.galmevio.speechnotes.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.adapter.RecyclerViewAdapter
import com.galmevio.speechnotes.db.MyDatabaseHelper
import com.galmevio.speechnotes.extensions.fullScreen
import com.galmevio.speechnotes.extensions.hide
import com.galmevio.speechnotes.extensions.show

import kotlinx.android.synthetic.main.activity_notes.*

class NotesActivity : AppCompatActivity() {

    private var interstitialAd: InterstitialAd? = null
    // Parallel lists: index i in notesId, notesText and createdDateTime describes the same
    // database row, so getAllNotes grows all three together.
    private var notesId = arrayListOf<String>()
    private var notesText = arrayListOf<String>()
    private var createdDateTime = arrayListOf<String>()
    private var myDB = MyDatabaseHelper(this@NotesActivity)
    private var toolbar: Toolbar? = null
    private var recyclerViewAdapter: RecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)
        fullScreen()
        manageUI()
        // Runs before the adapter exists, so here it only fills the lists; the adapter created
        // below reads those same lists.
        getAllNotes()
        createBannerAdvertising()
        createInterstitialAdvertising()

        // The offline warning stays until the user taps OK, and the locally stored notes still
        // load.
        if (!isConnected(this@NotesActivity)) {
            val snackbar =
                Snackbar.make(parentLayout, getString(R.string.text_no_internet_connection), Snackbar.LENGTH_INDEFINITE)
            snackbar.show()
            snackbar.setAction(getString(R.string.ok)) { snackbar.dismiss() }
        }

        recyclerViewAdapter = RecyclerViewAdapter(
            this@NotesActivity, this@NotesActivity,
            notesId, notesText, createdDateTime
        )
        recyclerViewNotes.adapter = recyclerViewAdapter
        recyclerViewNotes.layoutManager = LinearLayoutManager(this@NotesActivity)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_delete_all, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the delete-all item gets handling here; every item still reaches the default
        // handler.
        if (item.itemId == R.id.delete_all) {
            confirmDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the one manageUI passes when opening AddNoteActivity; any result
        // other than RESULT_OK leaves the list unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                getAllNotes()
                // recreate() rebuilds the activity, so the list fields start empty and onCreate
                // reads the database again.
                recreate()
            }
        }
    }

    private fun manageUI() {
        val toolbarTitle: TextView = toolBar.findViewById(R.id.customToolbarTitle)
        toolbarTitle.text = getString(R.string.title_all_notes)
        toolbar = toolBar.findViewById(R.id.customToolbar)
        setSupportActionBar(toolbar)
        // Clears the action bar's own title; the text set on customToolbarTitle above is what the
        // user sees.
        supportActionBar?.title = null

        fab.setOnClickListener {
            val intent = Intent(this@NotesActivity, AddNoteActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    private fun getAllNotes() {
        val cursor: Cursor? = myDB.readAllData()
        // A null cursor and a cursor with no rows are handled alike: the empty-state layout is
        // shown and the toolbar is detached as the support action bar.
        if (cursor == null || cursor.count == 0) {
            emptyStateLayout.show()
            setSupportActionBar(null)
        } else {
            if (cursor.count > ZERO) {
                // Rows are appended in cursor order (column 0 to notesId, 1 to notesText, 2 to
                // createdDateTime), after whatever the lists already hold.
                while (cursor.moveToNext()) {
                    notesId.add(cursor.getString(ZERO))
                    notesText.add(cursor.getString(1))
                    createdDateTime.add(cursor.getString(2))
                }
            }
            recyclerViewNotes.adapter = recyclerViewAdapter
            recyclerViewAdapter?.notifyDataSetChanged()
            emptyStateLayout.hide()
        }
        // Closes the cursor on both branches; the ?. skips the close when readAllData returned
        // null.
        cursor?.close()
    }

    private fun confirmDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete All?")
        builder.setMessage("Are you sure you want to delete all Data?")
        // Confirming wipes the table, starts a fresh NotesActivity and finishes this one, so the
        // list is rebuilt from the database.
        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            val myDB = MyDatabaseHelper(this@NotesActivity)
            myDB.deleteAllData()
            val intent = Intent(this@NotesActivity, NotesActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Declining shows the interstitial if it has finished loading; otherwise it requests a
        // load, so a later decline can show it.
        builder.setNegativeButton(getString(R.string.no)) { _, _ ->
            if (interstitialAd != null && interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            } else {
                interstitialAd?.loadAd(AdRequest.Builder().build())
            }
        }
        builder.create().show()
    }

    // Returns true only when the active network is connected or connecting and the Wi-Fi or mobile
    // network is too; a connection over any other transport returns false.
    private fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo: NetworkInfo? = cm.activeNetworkInfo
        if (netInfo != null && netInfo.isConnectedOrConnecting) {
            val wifi: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobile: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            return (mobile != null && mobile.isConnectedOrConnecting)
                    || (wifi != null && wifi.isConnectedOrConnecting)
        }
        return false
    }

    private fun createBannerAdvertising() {
        MobileAds.initialize(this) {}
        val adRequest = AdRequest.Builder().build()
        addView.loadAd(adRequest)
    }

    private fun createInterstitialAdvertising() {
        MobileAds.initialize(this@NotesActivity) {}
        interstitialAd = InterstitialAd(this@NotesActivity)
        interstitialAd!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        interstitialAd!!.loadAd(AdRequest.Builder().build())
    }

    companion object {
        const val ZERO = 0
    }
}
