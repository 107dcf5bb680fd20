/*
 * Shows the country list screen. It inflates the country_list layout, sets up the toolbar with a
 * title and a back arrow, hides the toolbar shadow, and treats the toolbar's home button as a back
 * press.
 */
package com.miretor.wingdriver.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.miretor.wingdriver.ui.base2.BaseActivity3
import com.shipox.driver.R

class CountryListActivity : BaseActivity3() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.country_list)

        val toolbar: Toolbar? = findViewById(R.id.screen_default_toolbar)
        // The action bar calls below run after setupToolbar, and each is null-safe, so they do
        // nothing when actionBarCompat is null.
        setupToolbar(toolbar)
        actionBarCompat?.setTitle(R.string.country_title)
        actionBarCompat?.setDisplayHomeAsUpEnabled(true)
        actionBarCompat?.setDisplayShowHomeEnabled(true)
        actionBarCompat?.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        shadowVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow is consumed here by returning true. Every other item falls through to
            // the base class.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
