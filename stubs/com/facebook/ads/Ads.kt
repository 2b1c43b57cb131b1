// A stand-in for Facebook's Audience Network SDK, which no registry here serves, with just what
// MessageActivity calls. It serves no ad: isAdLoaded() answers false, and loading, showing and
// destroying do nothing. AdView is a blank view of the height that its AdSize names.
package com.facebook.ads

import android.content.Context
import android.view.View

interface Ad

class AdError(private val errorMessage: String) {
    fun getErrorMessage(): String = errorMessage
}

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

enum class AdSize(val heightDp: Int) { BANNER_HEIGHT_50(50) }

class AdView(context: Context, placementId: String, private val adSize: AdSize) : View(context), Ad {
    /**
     * The listener is discarded, so no callback ever fires, while the SDK calls onAdLoaded or
     * onError after loadAd.
     */
    fun setAdListener(listener: AdListener) {}
    fun loadAd() {}
    fun destroy() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (adSize.heightDp * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    fun isAdLoaded(): Boolean = false
    fun loadAd() {}
    fun show() {}
    fun destroy() {}
}
