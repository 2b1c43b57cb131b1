/*
 * Tests MessageActivity by driving and reading its fields directly. A test opens the screen with
 * open and calls connectWifi first when sends must go through. It replaces rand with a Draws so
 * the reply roll is fixed, sends through say, and advances the main looper with idle so delayed
 * steps run. rand must be set before the send whose roll it should decide.
 */
package com.dorravex.lhob

import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
    // Answers `draw` to the reply roll (nextInt(6)) and the highest value to every other draw.
    private class Draws(val draw: Int) : Random() {
        var rolls = 0
        /**
         * Only nextInt(6) counts in rolls; any other bound gets its highest value, e.g.
         * nextInt(10) gives 9.
         */
        override fun nextInt(bound: Int): Int = if (bound == 6) draw.also { rolls++ } else bound - 1
    }

    private fun open(name: String?): MessageActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java)
        // A null name leaves the extra out, while an empty string is still passed as set.
        if (name != null) intent.putExtra("name", name)
        return Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
    }

    private fun MessageActivity.say(text: String) {
        mBox.setText(text)
        send.performClick()
    }

    /**
     * Type and text pairs let one list compare check order, sender and text together.
     */
    private fun MessageActivity.shown() = messagesList.map { it.type to it.text }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun opensChatWithNameBannerAndStatusBar() {
        val activity = open("Anna")
        assertEquals("Anna", activity.name.text.toString())
        assertEquals("Anna is typing", activity.userTyping.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark), activity.window.statusBarColor)
        assertFalse(activity.supportActionBar!!.isShowing)
        // The banner container's first child must be the very adView instance.
        assertSame(activity.adView, activity.findViewById<LinearLayout>(R.id.banner_container)!!.getChildAt(0))
        assertTrue(activity.recyclerView.height > 0)
    }

    @Test
    fun emptyOrMissingNameShowsPlaceholder() {
        for (name in listOf("", null)) {
            val activity = open(name)
            assertEquals("Not Available!", activity.name.text.toString())
            assertEquals("Typing…", activity.userTyping.text.toString())
        }
    }

    @Test
    fun sendAddsMessageClearsBoxScrollsAndRequestsInterstitial() {
        connectWifi()
        val activity = open("Anna")
        // Draw 0 is the lowest roll, so seen stays hidden.
        activity.rand = Draws(0)
        val interstitial = activity.mInterstitialAd
        activity.say("Hi")
        assertEquals(listOf(0 to "Hi"), activity.shown())
        assertEquals("", activity.mBox.text.toString())
        assertEquals(View.GONE, activity.seen.visibility)
        // Sending replaced mInterstitialAd with a new instance.
        assertNotSame(interstitial, activity.mInterstitialAd)
        repeat(29) { activity.say("Message $it") }
        idle(5)
        // After 30 messages, position 29, the newest, is visible, so the list has scrolled to its
        // end.
        assertEquals(29, (activity.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        assertEquals(30, activity.messagesList.size)
    }

    @Test
    fun emptyBoxOrNoConnectionAddsNothing() {
        val activity = open("Anna")
        activity.say("Hi")
        // Wi-Fi is not connected yet, so this send is refused.
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast())
        connectWifi()
        activity.say("")
        assertEquals("Message can't be empty!", ShadowToast.getTextOfLatestToast())
        // Neither the refused send nor the empty one added anything.
        assertTrue(activity.messagesList.isEmpty())
    }

    @Test
    fun highDrawShowsSeenAndTypingThenOneReply() {
        connectWifi()
        val activity = open("Anna")
        val draws = Draws(5)
        activity.rand = draws
        activity.say("Hi")
        // With draw 5, seen and typing are both visible within 2 seconds.
        idle(2)
        assertEquals(View.VISIBLE, activity.seen.visibility)
        assertEquals(View.VISIBLE, activity.typing.visibility)
        activity.say("Still there?")
        // The second send, made while the reply was pending, made no new roll.
        assertEquals(1, draws.rolls)
        assertEquals(View.VISIBLE, activity.seen.visibility)
        idle(3)
        // By 5 seconds in all, one reply, message35, follows both sends.
        assertEquals(listOf(0 to "Hi", 0 to "Still there?", 1 to activity.getString(R.string.message35)), activity.shown())
        assertEquals(View.GONE, activity.seen.visibility)
        assertEquals(View.GONE, activity.typing.visibility)
        assertFalse(activity.running)
    }

    @Test
    fun drawOfThreeShowsSeenAloneAndLowerDrawsNothing() {
        connectWifi()
        val activity = open("Anna")
        activity.rand = Draws(3)
        activity.say("Hi")
        idle(5)
        // Draw 3 shows seen without typing and adds no reply.
        assertEquals(View.VISIBLE, activity.seen.visibility)
        assertEquals(View.GONE, activity.typing.visibility)
        // Only the second message is rolled with 2, which hides seen again and adds nothing.
        activity.rand = Draws(2)
        activity.say("Hello")
        idle(5)
        assertEquals(View.GONE, activity.seen.visibility)
        assertEquals(listOf(0 to "Hi", 0 to "Hello"), activity.shown())
        assertFalse(activity.running)
    }

    @Test
    fun goBackClosesScreen() {
        val activity = open("Anna")
        activity.goBack.performClick()
        assertTrue(activity.isFinishing)
    }
}
