/*
 * Shows the call screen from the launching intent: the image extra is a drawable resource id, with
 * image1 when it is absent, and the name extra is set as the text.
 */
package com.dorravex.lhob

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

// The call screen: the contact's picture and name, as MessageActivity passes them on.
class CallActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        (findViewById<View>(R.id.callImage) as ImageView).setImageResource(intent.getIntExtra("image", R.drawable.image1))
        (findViewById<View>(R.id.callName) as TextView).setText(intent.getStringExtra("name"))
    }
}
