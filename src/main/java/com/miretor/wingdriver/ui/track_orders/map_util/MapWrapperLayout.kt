package com.miretor.wingdriver.ui.track_orders.map_util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Lets an info window view receive touches by forwarding events from the layout that hosts the
 * map.
 */
open class MapWrapperLayout(context: Context, attrs: AttributeSet) :
        RelativeLayout(context, attrs) {

    /**
     * Handle to the map the app is using.
     */

    private var map: GoogleMap? = null
    private var infoWindow: View? = null
    private var marker: Marker? = null
    /**
     * Offset of the bottom pixels from the bottom of layout.
     */
    private var bottomOffsetPixels = 0

    /**
     * Sets the map and the bottom offset of the info window in pixels.
     */
    fun setMapWithOffset(map: GoogleMap, bottomOffsetPixels: Int) {
        // bottomOffsetPixels is the gap between the marker's position and the info window's bottom
        // edge.
        this.map = map
        this.bottomOffsetPixels = bottomOffsetPixels
    }

    fun setMarkerAndInfoWindow(marker: Marker, infoWindow: View) {
        this.marker = marker
        this.infoWindow = infoWindow
    }

    /**
     * While the marker's info window is shown, forwards a copy of the event,
     * translated into the info window's coordinates, to the info window.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Forwards events only while all four are set and the window is shown.
        if (marker != null && marker!!.isInfoWindowShown && map != null && infoWindow != null) {
            var point = map!!.projection.toScreenLocation(marker?.position)
            val copyEv = MotionEvent.obtain(ev)
            // Shifts the event into the window's frame. With the marker at (500, 800), a 200x100
            // window and a 40px offset, a touch at (450, 750) becomes (50, 90).
            copyEv.offsetLocation(-point.x.toFloat() + infoWindow!!.width / 2, -point.y.toFloat() + infoWindow!!.height + bottomOffsetPixels)
            infoWindow!!.dispatchTouchEvent(copyEv)
        }
        // The original event always continues to the children as well.
        return super.dispatchTouchEvent(ev)
    }
}
