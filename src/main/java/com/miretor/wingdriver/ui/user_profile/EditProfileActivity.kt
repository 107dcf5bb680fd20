/*
 * Hosts the profile editing screen. On creation it installs the layout's toolbar as the action
 * bar, gives it the edit-profile title and a custom back arrow, and turns navigation off through
 * the base class. Tapping the arrow tries to hide the keyboard for the focused view and then goes
 * back. Callers open it through launch, which asks for a result; UserProfileFragment reloads the
 * driver when that result is RESULT_OK.
 */
package com.miretor.wingdriver.ui.user_profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.miretor.wingdriver.ui.base.mvvm.MvvmActivity
import com.miretor.wingdriver.utility.UiUtils
import com.shipox.driver.R

class EditProfileActivity(private val layoutId: Int = R.layout.activity_edit_profile) : MvvmActivity() {

    override fun getLayoutId() = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // setSupportActionBar has to run before the supportActionBar calls below, because until
        // then supportActionBar is null and those safe calls would do nothing.
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.edit_profile)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        setNavigationEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Hiding the keyboard is best effort; going back happens either way
                try {
                    UiUtils.hideKeyboard(currentFocus!!)
                } catch (e: NullPointerException) {
                    onBackPressed()
                    return true
                } catch (e: Throwable) {
                    onBackPressed()
                    return true
                }
                onBackPressed()
                return true
            }
        }
        // Any item other than home goes to the default handling.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, EditProfileActivity::class.java)
            // 5 is the request code UserProfileFragment checks in onActivityResult
            activity.startActivityForResult(intent, 5)
        }
    }


}
