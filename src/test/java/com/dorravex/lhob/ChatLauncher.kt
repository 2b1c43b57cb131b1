/*
 * Drives MessageActivity from system properties and prints what happens instead of asserting.
 * Wi-Fi is set up before the screen is built. Each -Dsay part goes through the text box and send
 * button, and the main looper is advanced after it. Finally the list is read back through its
 * adapter.
 */
package com.dorravex.lhob

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

// The start, as README gives it: does the phone's part for MessageActivity (a connected Wi-Fi
// network, the "name" and "image" extras), sends each message of -Dsay (split at "|"), and prints
// what the screen shows. Its name keeps it out of a plain `mvn test`.
@RunWith(RobolectricTestRunner::class)
class ChatLauncher {
    @Test
    fun run() {
        connectWifi()
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java)
        // Without -Dname the extra is left out, which the screen shows as its placeholder name.
        System.getProperty("name")?.let { intent.putExtra("name", it) }
        intent.putExtra("image", R.drawable.image1)
        val activity = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        println("Header: " + (activity.findViewById<View>(R.id.girlName) as TextView).text)
        // split keeps empty parts, so "a||b" sends an empty message in the middle, and that
        // message is refused with a toast.
        System.getProperty("say")?.split("|")?.forEach {
            // Taking the count before each send means only a toast raised by this message is
            // printed.
            val toasts = ShadowToast.shownToastCount()
            (activity.findViewById<View>(R.id.editText) as EditText).setText(it)
            activity.findViewById<View>(R.id.send)!!.performClick()
            // Five seconds of looper time let the delayed seen, typing and reply steps from this
            // send run before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            if (ShadowToast.shownToastCount() > toasts) println("Toast: " + ShadowToast.getTextOfLatestToast())
        }
        val list = activity.findViewById<View>(R.id.recyclerView) as android.support.v7.widget.RecyclerView
        val adapter = list.adapter as MessagesAdapter
        for (i in 0 until adapter.itemCount) {
            // Holders are made and bound directly, so every item prints, not only those laid out
            // on screen.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            println((if (holder.itemViewType == 0) "sent:  " else "reply: ") + holder.text.text)
        }
    }
}

// Robolectric's own NetworkInfo has no type name; the app counts only "WIFI" and "MOBILE".
fun connectWifi() {
    val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
        0, true, NetworkInfo.State.CONNECTED)
    ReflectionHelpers.setField(info, "mTypeName", "WIFI")
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
}
