/*
 * Extension helpers that build non-cancelable, app-themed alert dialogs, post short toasts and add
 * a fragment only when its tag is not already present. showAlert and createFragmentAlertDialog
 * both go through createAlertDialog. So every dialog here gets the theme and setCancelable(false)
 * before the caller's block runs.
 */
package com.miretor.wingdriver.utility.extension

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.shipox.driver.R

fun Context.createAlertDialog(init: AlertDialog.Builder.() -> Unit): AlertDialog {
    val alertDialogBuilder = AlertDialog.Builder(this, R.style.AppAlertDialogTheme)
    // This is set before init, so the caller's block can still override it with
    // setCancelable(true).
    alertDialogBuilder.setCancelable(false)
    alertDialogBuilder.init()
    return alertDialogBuilder.create()
}

fun Fragment.createFragmentAlertDialog(init: AlertDialog.Builder.() -> Unit): AlertDialog? {
    // Returns null while the fragment is not attached to an activity.
    return activity?.createAlertDialog(init)
}

fun Context.showToast(resId: Int) {
    // A context that is not an Activity shows no toast.
    if (this is Activity) {
        runOnUiThread { Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show() }
    }
}

fun Context.showToastMessage(message: String) {
    if (this is Activity) {
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }
}

fun Context.showAlert(title: Int = R.string.error, init: AlertDialog.Builder.() -> Unit) {
    createAlertDialog {
        setTitle(title)
        init()
    }.show()
}

inline fun AppCompatActivity.showOrReplaceFragment(tag: String, replaceFunc: FragmentTransaction.() -> Unit) {
    val fragmentManager = this.supportFragmentManager
    val slotFragment = fragmentManager.findFragmentByTag(tag)
    // A hidden fragment with this tag is just shown again. The replace block runs only when no
    // fragment has the tag and the activity is not finishing.
    if (slotFragment != null && slotFragment.isHidden) {
        fragmentManager.beginTransaction().show(slotFragment).commit()
    }
    if (slotFragment == null && !this.isFinishing) {
        fragmentManager.beginTransaction().apply {
            replaceFunc.invoke(this)
            commit()
        }
    }
}
