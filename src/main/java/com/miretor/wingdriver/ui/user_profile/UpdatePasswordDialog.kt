/*
 * Shows a password-change dialog on a transparent window that stays open when the user touches
 * outside it. Update runs validateForm, which stops at the first field that fails and sets an
 * error on it. Only when all three checks pass are the current and new passwords handed to the
 * listener. The dialog does not dismiss itself on success, so the listener decides when to close
 * it.
 */
package com.miretor.wingdriver.ui.user_profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.shipox.driver.R
import com.miretor.wingdriver.accounts.AccountUtils

class UpdatePasswordDialog(context: Context, private val listener: PasswordUpdateListener) :
    Dialog(context, R.style.Update_Password_Theme_Dialog) {

    /**
     * Each access looks the view up again, so these work only after setContentView in onCreate.
     */
    private val etCurrentPassword: EditText get() = findViewById(R.id.etCurrentPassword)
    private val etNewPassword: EditText get() = findViewById(R.id.etNewPassword)
    private val etConfirmPassword: EditText get() = findViewById(R.id.etConfirmPassword)

    override fun onCreate(savedInstanceState: Bundle?) {

        // A transparent window background means only the layout's own drawing is visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)

        setCanceledOnTouchOutside(false)

        setContentView(R.layout.dialog_update_password)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvUpdate).setOnClickListener {

            if (validateForm()) {
                listener.onChangePassword(
                    etCurrentPassword.text.toString(),
                    etNewPassword.text.toString()
                )
            }
        }
    }

    /**
     * The checks run in this order: current password, length, then match. Each passing check
     * clears its field's error. For example, a correct current password with the new password
     * "abc12" (5 characters) stops at the length check, and any old error on the confirm field
     * stays as it was.
     */
    private fun validateForm(): Boolean {

        when {
            !AccountUtils.isPasswordCorrect(context, etCurrentPassword.text.toString()) -> {
                etCurrentPassword.error = context.getString(R.string.incorrect_current_password)
                return false
            }
            else -> {
                etCurrentPassword.error = null
            }
        }
        when {
            etNewPassword.text?.length!! < 6 -> {
                etNewPassword.error = context.getString(R.string.min_pwd_length)
                return false
            }
            else -> {
                etNewPassword.error = null
            }
        }

        when {
            etNewPassword.text!!.toString() != etConfirmPassword.text.toString() -> {
                etConfirmPassword.error =
                    context.getString(R.string.does_not_match_confirm_password)
                return false
            }
            else -> {
                etConfirmPassword.error = null
            }
        }

        return true
    }

    interface PasswordUpdateListener {

        fun onChangePassword(currentPassword: String, newPassword: String)
    }
}
