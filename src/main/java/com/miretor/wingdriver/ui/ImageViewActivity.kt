/*
 * Shows a swipeable pager of zoomable photos whose URL strings come in the "order_photos" extra,
 * with the toolbar title taken from the "title" extra. ButterKnife fills the view fields after
 * setContentView. setupPager then gives the pager its adapter before linking the dot indicator.
 * Each page inflates a PhotoView with a progress spinner, and Picasso loads its URL.
 * SpinnerHideCallback hides the spinner whether the load succeeds or fails. The indicator is
 * hidden when there are fewer than two images.
 */
package com.miretor.wingdriver.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.photoview.PhotoView
import com.shipox.driver.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.viewpagerindicator.CirclePageIndicator

class ImageViewActivity : BaseActivity2(), ViewPager.OnPageChangeListener {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate.
     */
    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.pager)
    var pager: com.miretor.wingdriver.utility.ViewPager? = null
    @JvmField
    @BindView(R.id.indicator)
    var pageIndicator: CirclePageIndicator? = null

    private fun setupPager(images: ArrayList<String>) {
        pager?.setAdapter(ImagePagerAdapter(images))
        // With zero or one image there is nothing to page through, so the dots are hidden.
        if (images.size < 2) {
            pageIndicator?.setVisibility(View.GONE)
        } else {
            pageIndicator?.setVisibility(View.VISIBLE)
        }

        pageIndicator?.setPageColor(Color.BLACK)
        pageIndicator?.setStrokeColor(Color.BLACK)
        pageIndicator?.setFillColor(Color.WHITE)

        // This must follow setAdapter at the top of the method, because CirclePageIndicator
        // rejects a pager without an adapter.
        pageIndicator?.setViewPager(pager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unspecified orientation lets the system rotate the screen, so photos can be viewed in
        // landscape.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.order_image_view)
        // Binding must follow setContentView, because the bound views exist only after the layout
        // is inflated.
        ButterKnife.bind(this)

        setupToolbar(toolbar)
        actionBarCompat?.setDisplayHomeAsUpEnabled(true)
        actionBarCompat?.setHomeButtonEnabled(true)
        actionBarCompat?.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        val title = getExtraString("title")
        actionBarCompat?.setTitle(title)
        shadowVisible = false

        val photos = intent.getStringArrayListExtra("order_photos")
        // The photo list extra is required; if it is missing, the !! throws.
        setupPager(photos!!)
        // Page selections reach the indicator through onPageSelected.
        pager?.addOnPageChangeListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(i: Int) {
        pageIndicator?.onPageSelected(i)
    }

    override fun onPageScrollStateChanged(i: Int) {

    }

    private inner class ImagePagerAdapter(private val images: List<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return images.size
        }

        /**
         * The key object from instantiateItem is the page layout itself, so a reference comparison
         * is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }


        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            // With attachToRoot false, the layout is added to the container by hand below.
            val imageLayout = layoutInflater.inflate(R.layout.item_pager_image_zoomable, view, false)
            val imageView = imageLayout.findViewById<PhotoView>(R.id.image)

            view.setFocusableInTouchMode(true)
            val spinner = imageLayout.findViewById<ProgressBar>(R.id.loading)

            spinner.setVisibility(View.VISIBLE)
            // Picasso loads the image asynchronously. The callback hides the spinner when the load
            // ends either way.
            Picasso.get().load(images[position]).into(imageView, SpinnerHideCallback(spinner))
            view.addView(imageLayout, 0)
            return imageLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes exactly the layout that instantiateItem returned as this page's key.
            container.removeView(`object` as View)
        }
    }

    /**
     * As a nested class rather than an inner one, it holds only the spinner and no reference to
     * the activity.
     */
    class SpinnerHideCallback (private val spinner: ProgressBar) : Callback {

        override fun onSuccess() {
            ViewUtils.setVisible(spinner, false)
        }

        override fun onError(e: Exception?) {
            ViewUtils.setVisible(spinner, false)
        }
    }
}
