/*
 * Extension helpers for views: a 200ms linear Y translation, a counting animation for numeric
 * text, visibility toggles, and Picasso image loading with a placeholder fallback.
 */
package com.miretor.wingdriver.utility.extension

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Moves child to the given absolute translationY over 200ms at constant speed.
 */
fun View.translateChildY(child: View, translationY: Float) {
    child.clearAnimation()
    child.animate()
            .translationY(translationY)
            .setDuration(200)
            .setInterpolator(LinearInterpolator())
            .start()
}

fun TextView.countTo(value: Int, sign: String="", duration: Long = 1000) {
    // The start value is parsed from the current text after removing sign, so "42%" with sign "%"
    // counts up from 42. Any other non-digit text makes toInt throw NumberFormatException.
    ValueAnimator.ofInt(text.toString().replace(sign,"").toInt(), value).apply {
        this.duration = duration
        addUpdateListener {
            val count = it.animatedValue as Int
            text = "$count$sign"
        }
        start()
    }
}

fun View.hide() {
    this.visibility = View.GONE
}

fun ImageView.setImage(url: String?, placeHolder: Int? = null) {
    // With no url, the placeholder, if one is given, is shown centred without scaling; otherwise
    // the image is left unchanged.
    if (url == null || TextUtils.isEmpty(url)) {
        placeHolder?.let {
            this.setImageResource(placeHolder)
            this.scaleType = ImageView.ScaleType.CENTER
        }
        return
    }

    Picasso.get().load(url).into(this, object : Callback {
        // On a failed load the scale type becomes CENTER even when no placeholder was given.
        override fun onError(e: Exception?) {
            placeHolder?.let {
                this@setImage.setImageResource(placeHolder)
            }
            this@setImage.scaleType = ImageView.ScaleType.CENTER
        }

        override fun onSuccess() {

        }
    })
}

fun View.show() {
    this.visibility = View.VISIBLE
}
