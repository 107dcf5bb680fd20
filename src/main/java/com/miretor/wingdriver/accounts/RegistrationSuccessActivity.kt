/*
 * Shows the registration-complete screen with a back arrow in the toolbar. Confirming, or tapping
 * that arrow, ends the screen and hands the "user" extra back to the caller as the result.
 */
package com.miretor.wingdriver.accounts

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import butterknife.ButterKnife
import butterknife.OnClick
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.ui.base2.BaseActivity3
import com.shipox.driver.R

class RegistrationSuccessActivity : BaseActivity3() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.success_register)

        // Binding after setContentView connects handleUpdating to confirm_button through @OnClick.
        ButterKnife.bind(this)

        setSupportActionBar(findViewById(R.id.screen_default_toolbar))
        supportActionBar?.setTitle(R.string.application_complete)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_icon)

        setNavigationEnabled(false)
    }

    private fun returnDriverAndFinish() {
        // If there is no "user" extra, no result is set and the caller gets the default
        // RESULT_CANCELED.
        val driver = getExtra("user") as Driver?
        driver?.let {
            val intent = Intent()
            intent.putExtra("user", driver)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    @OnClick(R.id.confirm_button)
    fun handleUpdating() {
        returnDriverAndFinish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                returnDriverAndFinish()
                // Returning true consumes the home event, so the base class does not handle it a
                // second time.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
