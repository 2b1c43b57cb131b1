/*
 * Checks that both call buttons on the chat screen start CallActivity with the chat's name and
 * image.
 */
package com.dorravex.lhob

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    @Test
    fun callButtonsOpenCallScreenWithNameAndImage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java)
            .putExtra("name", "Anna").putExtra("image", R.drawable.call_user)
        val chat = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        // nextStartedActivity removes the intent it returns, so the second pass reads the video
        // call button's own start.
        for (button in listOf(chat.callUser, chat.videocallUser)) {
            button.performClick()
            val started = shadowOf(chat).nextStartedActivity
            assertEquals(CallActivity::class.java.name, started.component!!.className)
            // The started intent is fed to CallActivity unchanged, so this passes only if both
            // extras were carried over onto it.
            val call = Robolectric.buildActivity(CallActivity::class.java, started).setup().get()
            assertEquals("Anna", call.findViewById<TextView>(R.id.callName)!!.text.toString())
            val image = call.findViewById<ImageView>(R.id.callImage)!!.drawable
            // createdFromResId shows which resource the drawable came from, which tells call_user
            // apart from the image1 fallback.
            assertEquals(R.drawable.call_user, shadowOf(image).createdFromResId)
        }
    }
}
