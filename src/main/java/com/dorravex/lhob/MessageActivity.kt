/*
 * Runs a simulated chat screen: text the user sends is appended to a list shown by a RecyclerView,
 * and after random delays a reply drawn from string resources may be appended, with "seen" and
 * "typing" indicators. onCreate wires every view and click handler. The running flag and myRandom
 * are shared between the send handler and the delayed callbacks it posts, so only one reply
 * sequence is pending at a time. Banner and interstitial ads are created in onCreate and released
 * in onDestroy; an interstitial is offered on each send and on each call-button tap. Both call
 * buttons open CallActivity with the name and image extras this screen received.
 */
package com.dorravex.lhob

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import java.util.ArrayList
import java.util.Random

class MessageActivity : AppCompatActivity() {
    internal var message: String = ""
    /**
     * The list that the send handler and the reply callback append to; each append is followed by
     * notifyDataSetChanged on messagesAdapter so the RecyclerView redraws.
     */
    internal var messagesList: MutableList<MessageModel> = ArrayList()
    internal lateinit var messagesAdapter: MessagesAdapter
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var send: ImageView
    internal lateinit var mBox: EditText
    internal lateinit var name: TextView
    lateinit var typing: LinearLayout
    lateinit var seen: LinearLayout
    internal lateinit var goBack: ImageView
    lateinit var callUser: ImageView
    internal var check: Int = 0
    lateinit var userTyping: TextView
    lateinit var videocallUser: ImageView

    internal lateinit var mInterstitialAd: InterstitialAd
    internal lateinit var mInterstitialAdCall: InterstitialAd
    lateinit var adView: AdView
    var rand: Random = Random()
    /**
     * True from the moment a reply sequence is scheduled until its last delayed callback runs.
     * While it is true, further sends neither hide the seen indicator nor schedule another reply.
     */
    var running: Boolean = false
    /**
     * Holds the roll from the latest send made while no sequence was pending. The delayed callback
     * reads it to choose between a reply and a bare seen indicator. Because running blocks new
     * rolls, the value cannot change before the callback reads it. It is -1 until the first roll.
     */
    var myRandom = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // A missing name extra becomes an empty string, which later makes the title show a
        // fallback text. A missing image extra defaults to image1.
        val girlName = intent.getStringExtra("name") ?: ""
        val imageId = intent.getIntExtra("image", R.drawable.image1)

        videocallUser = findViewById<View>(R.id.callVideo) as ImageView
        goBack = findViewById<View>(R.id.goBack) as ImageView
        name = findViewById<View>(R.id.girlName) as TextView
        seen = findViewById<View>(R.id.seen) as LinearLayout
        typing = findViewById<View>(R.id.typing) as LinearLayout
        userTyping = findViewById<View>(R.id.typingTextView) as TextView
        // The call interstitial is loaded here so it may be ready by the first call-button tap. It
        // is separate from mInterstitialAd, which the send button uses.
        mInterstitialAdCall = InterstitialAd(this@MessageActivity, getString(R.string.call_interstitial))
        mInterstitialAdCall.loadAd()
        callUser = findViewById<View>(R.id.callUser) as ImageView
        callUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Show the call interstitial if it is loaded, then load the next one
                if (mInterstitialAdCall.isAdLoaded()) {
                    mInterstitialAdCall.show()
                    mInterstitialAdCall.loadAd()
                } else {
                    mInterstitialAdCall.loadAd()
                }

                // CallActivity is started whether or not an ad was shown, so the call screen opens
                // on every tap.
                val intent = Intent(this@MessageActivity, CallActivity::class.java)
                intent.putExtra("name", girlName)
                intent.putExtra("image", imageId)
                startActivity(intent)
            }
        })


        // Behaves exactly like callUser and shares mInterstitialAdCall, so a tap on either button
        // uses up the same loaded ad.
        videocallUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Show the call interstitial if it is loaded, then load the next one
                if (mInterstitialAdCall.isAdLoaded()) {
                    mInterstitialAdCall.show()
                    mInterstitialAdCall.loadAd()
                } else {
                    mInterstitialAdCall.loadAd()
                }

                val intent = Intent(this@MessageActivity, CallActivity::class.java)
                intent.putExtra("name", girlName)
                intent.putExtra("image", imageId)
                startActivity(intent)
            }
        })


        // The ?. call skips this when there is no support action bar.
        getSupportActionBar()?.hide();

        // This must run before the send handler can fire, because the handler reads
        // mInterstitialAd, a lateinit field that only requestInterstitial assigns.
        requestInterstitial()

        // Instantiate an AdView view
        adView = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        val adContainer = findViewById<View>(R.id.banner_container) as LinearLayout

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView.loadAd()

        adView.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                Log.d("ERROR MESSAGE", "====================BANNER ERROR " + adError.getErrorMessage())
            }

            override fun onAdLoaded(ad: Ad) {
                // Ad loaded callback
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        })

        // With an empty name, only the title gets the fallback text, and the typing label keeps
        // whatever text the layout gives it.
        if(girlName.length == 0){
            name.setText("Not Available!")
        }
        else{
            name.setText(girlName)
            userTyping.setText(girlName + " is typing")
        }



        // The adapter is given messagesList, the same list that later appends and
        // notifyDataSetChanged calls refer to.
        messagesAdapter = MessagesAdapter(messagesList)
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        mBox = findViewById<View>(R.id.editText) as EditText
        send = findViewById<View>(R.id.send) as ImageView
        goBack.setOnClickListener{
            finish()
        }

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Older devices skip this and keep the status bar color their theme gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        }

        // This tells the RecyclerView that adapter changes do not change its own size, so it need
        // not re-measure itself on each notify.
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(messagesAdapter)

        send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // If there is internet
                if (haveNetworkConnection()) {

                    // Check if message is empty
                    if (mBox.getText().toString().length == 0) {
                        Toast.makeText(this@MessageActivity, "Message can't be empty!", Toast.LENGTH_SHORT).show()
                    }
                    // If message isn't empty
                    else {
                        // Only an empty field is rejected, so a message of only spaces has a
                        // nonzero length and is sent.
                        message = mBox.getText().toString()
                        // Type 0 is used for the user's own messages, and replies from
                        // messageRoutine use type 1.
                        val messageModel = MessageModel(0, message)
                        messagesList.add(messageModel)
                        messagesAdapter.notifyDataSetChanged()
                        recyclerView.scrollToPosition(messagesList.size - 1)
                        // While a reply sequence is pending, a "seen" already on screen is not
                        // cleared by extra sends.
                        if(!running) {
                            seen.setVisibility(View.GONE)
                        }
                        mBox.setText("")
                            if (!running) {
                                // nextInt(6) gives 0 to 5. A roll of 0 to 2 schedules nothing, so
                                // running stays false and the next send rolls again. A roll of 3
                                // to 5 starts a sequence. For example, a roll of 2 leaves the chat
                                // silent.
                                myRandom = rand.nextInt(6)
                                if (myRandom >= 3) {
                                    running = true
                                    // The first delay is 0, 1000 or 2000 ms.
                                    val waitTime = rand.nextInt(3).toLong() * 1000
                                    // Handler() binds to the looper of the calling UI thread, so
                                    // these callbacks run on the main thread and may touch views
                                    // directly.
                                    Handler().postDelayed({
                                        // Some values show "seen" and "typing", then a reply
                                        if (myRandom == 4 || myRandom == 5 || myRandom == 6) {
                                            seen.setVisibility(View.VISIBLE)
                                            typing.setVisibility(View.VISIBLE)

                                            // The second delay is 0 to 3000 ms in whole seconds. A
                                            // reply therefore arrives at most 2000 + 3000 = 5000
                                            // ms after the send that triggered it.
                                            val waitTime = rand.nextInt(4).toLong() * 1000
                                            Handler().postDelayed({
                                                // Clearing running lets the next send roll again.
                                                // The reply is added without scrolling the list to
                                                // it.
                                                running = false
                                                typing.setVisibility(View.GONE)
                                                val messageModel = messageRoutine()
                                                messagesList.add(messageModel)
                                                messagesAdapter.notifyDataSetChanged()
                                                seen.setVisibility(View.GONE)
                                            }, waitTime)
                                        } else {
                                            // A roll of 3 ends the sequence here. "seen" stays
                                            // visible with no reply until the next send hides it.
                                            running = false
                                            seen.setVisibility(View.VISIBLE)
                                        }
                                    }, waitTime)

                                }
                            }
                    }

                    // The send interstitial is offered on every tap made with a connection,
                    // including taps whose empty message was rejected above.
                    if (mInterstitialAd.isAdLoaded()) {
                        mInterstitialAd.show()
                        requestInterstitial()
                    } else {
                        requestInterstitial()
                    }

                } else {
                    // Without a connection, nothing is added to the list and no ad is attempted.
                    Toast.makeText(this@MessageActivity, "Please check your internet connection!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // Checks for network connection
    internal fun haveNetworkConnection(): Boolean {
        // Scans every NetworkInfo and returns true if any WIFI or MOBILE entry reports it is
        // connected. Other network types are not counted, and an empty array gives false.
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.allNetworkInfo
        for (ni in netInfo) {
            if (ni.typeName.equals("WIFI", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedWifi = true
            if (ni.typeName.equals("MOBILE", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedMobile = true
        }
        return haveConnectedWifi || haveConnectedMobile
    }

    fun messageRoutine(): MessageModel {
        // The message1 value is only a starting value: randomNum always falls in 1 to 35 and every
        // value has a when branch, so one branch always replaces it.
        var messageModel = MessageModel(1, resources.getString(R.string.message1))
        // All 35 string resources are read on every call, so each of them must exist.
        val message1 = resources.getString(R.string.message1)
        val message2 = resources.getString(R.string.message2)
        val message3 = resources.getString(R.string.message3)
        val message4 = resources.getString(R.string.message4)
        val message5 = resources.getString(R.string.message5)
        val message6 = resources.getString(R.string.message6)
        val message7 = resources.getString(R.string.message7)
        val message8 = resources.getString(R.string.message8)
        val message9 = resources.getString(R.string.message9)
        val message10 = resources.getString(R.string.message10)
        val message11 = resources.getString(R.string.message11)
        val message12 = resources.getString(R.string.message12)
        val message13 = resources.getString(R.string.message13)
        val message14 = resources.getString(R.string.message14)
        val message15 = resources.getString(R.string.message15)
        val message16 = resources.getString(R.string.message16)
        val message17 = resources.getString(R.string.message17)
        val message18 = resources.getString(R.string.message18)
        val message19 = resources.getString(R.string.message19)
        val message20 = resources.getString(R.string.message20)
        val message21 = resources.getString(R.string.message21)
        val message22 = resources.getString(R.string.message22)
        val message23 = resources.getString(R.string.message23)
        val message24 = resources.getString(R.string.message24)
        val message25 = resources.getString(R.string.message25)
        val message26 = resources.getString(R.string.message26)
        val message27 = resources.getString(R.string.message27)
        val message28 = resources.getString(R.string.message28)
        val message29 = resources.getString(R.string.message29)
        val message30 = resources.getString(R.string.message30)
        val message31 = resources.getString(R.string.message31)
        val message32 = resources.getString(R.string.message32)
        val message33 = resources.getString(R.string.message33)
        val message34 = resources.getString(R.string.message34)
        val message35 = resources.getString(R.string.message35)

        // Picks one of the 35 messages, 1..35
        val randomNum = rand.nextInt(35) + 1

        // For example, nextInt returning 0 gives randomNum 1 and message1, and nextInt returning
        // 34 gives message35.
        when (randomNum) {
            1 -> messageModel = MessageModel(1, message1)
            2 -> messageModel = MessageModel(1, message2)
            3 -> messageModel = MessageModel(1, message3)
            4 -> messageModel = MessageModel(1, message4)
            5 -> messageModel = MessageModel(1, message5)
            6 -> messageModel = MessageModel(1, message6)
            7 -> messageModel = MessageModel(1, message7)
            8 -> messageModel = MessageModel(1, message8)
            9 -> messageModel = MessageModel(1, message9)
            10 -> messageModel = MessageModel(1, message10)
            11 -> messageModel = MessageModel(1, message11)
            12 -> messageModel = MessageModel(1, message12)
            13 -> messageModel = MessageModel(1, message13)
            14 -> messageModel = MessageModel(1, message14)
            15 -> messageModel = MessageModel(1, message15)
            16 -> messageModel = MessageModel(1, message16)
            17 -> messageModel = MessageModel(1, message17)
            18 -> messageModel = MessageModel(1, message18)
            19 -> messageModel = MessageModel(1, message19)
            20 -> messageModel = MessageModel(1, message20)
            21 -> messageModel = MessageModel(1, message21)
            22 -> messageModel = MessageModel(1, message22)
            23 -> messageModel = MessageModel(1, message23)
            24 -> messageModel = MessageModel(1, message24)
            25 -> messageModel = MessageModel(1, message25)
            26 -> messageModel = MessageModel(1, message26)
            27 -> messageModel = MessageModel(1, message27)
            28 -> messageModel = MessageModel(1, message28)
            29 -> messageModel = MessageModel(1, message29)
            30 -> messageModel = MessageModel(1, message30)
            31 -> messageModel = MessageModel(1, message31)
            32 -> messageModel = MessageModel(1, message32)
            33 -> messageModel = MessageModel(1, message33)
            34 -> messageModel = MessageModel(1, message34)
            35 -> messageModel = MessageModel(1, message35)
        }
        return messageModel
    }


    // Creates a new interstitial ad and starts loading it
    fun requestInterstitial() {
        // The field always holds the most recent request. Any earlier instance is destroyed first.
        if (::mInterstitialAd.isInitialized) mInterstitialAd.destroy()
        mInterstitialAd = InterstitialAd(this@MessageActivity, "INTERSTITIAL_PLACEMENT_ID")
        // The send handler checks isAdLoaded before show and otherwise requests again, so a tap
        // made before loading finishes shows no ad.
        mInterstitialAd.loadAd()
    }

    override fun onDestroy() {
        // The banner and the interstitials are destroyed before the activity's own teardown.
        adView.destroy();
        // requestInterstitial in onCreate has assigned this field by now, so destroying it here
        // does not hit an uninitialized lateinit.
        mInterstitialAd.destroy()
        mInterstitialAdCall.destroy()
        super.onDestroy()
    }

}
