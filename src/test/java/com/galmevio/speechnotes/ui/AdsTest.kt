/*
 * Checks that each ad-bearing screen starts loading both its banner and its interstitial as soon
 * as it is set up.
 */
package com.galmevio.speechnotes.ui

import android.app.Activity
import com.galmevio.speechnotes.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** No ad server can be reached here, so an ad asked to load stays loading. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun everyScreenWithAdsLoadsItsBannerAndInterstitial() {
        for (screen in listOf(NotesActivity::class.java, AddNoteActivity::class.java, UpdateNoteActivity::class.java)) {
            val activity: Activity = Robolectric.buildActivity(screen).setup().get()
            assertTrue(screen.simpleName, activity.findViewById<AdView>(R.id.addView).isLoading)
            // interstitialAd is a private field of each activity, so it is read by reflection; the
            // test fails if that field is renamed or holds something other than an InterstitialAd.
            val interstitial = screen.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(activity)
            assertTrue(screen.simpleName, (interstitial as InterstitialAd).isLoading)
        }
    }
}
