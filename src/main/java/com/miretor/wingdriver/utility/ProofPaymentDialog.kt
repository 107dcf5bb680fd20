/*
 * Collects a receipt number and one proof-of-payment photo, and shows the order total with its
 * currency code. Choosing gallery or camera is handed to the listener, and the host then calls
 * showProofImage with the image URL. The url field is the shared state: it decides whether the
 * add/delete icon uploads or removes, and Save refuses to submit until both a receipt number and a
 * URL are present.
 */
package com.miretor.wingdriver.utility

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.miretor.wingdriver.utility.extension.showAlert
import com.shipox.driver.R
import com.squareup.picasso.Picasso
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * Dialog asking for a receipt number and a photo as proof of payment.
 */

class ProofPaymentDialog(context: Context,
                         private val order: OrderItem,
                         private val isSender: Boolean,
                         private val totalSum: Double,
                         val listener: ProofPaymentListener)
    : Dialog(context, R.style.DialogThemeLight) {

    /**
     * Null means no image. It is set only by showProofImage and cleared only by the delete icon.
     */
    private var url: String? = null

    /**
     * Each getter calls findViewById on every access and asserts non-null, so these work only
     * after setContentView.
     */
    private val ivProofPayment: ImageView get() = findViewById<ImageView>(R.id.ivProofPayment)!!
    private val ivDelete: ImageView get() = findViewById<ImageView>(R.id.ivDelete)!!
    private val etAmount: EditText get() = findViewById<EditText>(R.id.etAmount)!!
    private val tvUploadImages: TextView get() = findViewById<TextView>(R.id.tvUploadImages)!!
    private val tvSave: TextView get() = findViewById<TextView>(R.id.tvSave)!!
    private val tvCancel: TextView get() = findViewById<TextView>(R.id.tvCancel)!!
    private val etReceipentNumber: EditText get() = findViewById<EditText>(R.id.etReceipentNumber)!!
    private val tilReceiptNumber: TextInputLayout get() = findViewById<TextInputLayout>(R.id.tilReceiptNumber)!!

    companion object {
        const val REQUEST_CODE = 1005
    }

    /**
     * Picasso loads the image asynchronously. The icon switches to delete mode, and the view
     * getters require onCreate to have run first.
     */
    fun showProofImage(url: String) {
        this.url = url
        Picasso.get().load(url).into(ivProofPayment)
        ivDelete.setImageResource(R.drawable.vector_delete)
        ivProofPayment.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val width = context.resources?.displayMetrics?.widthPixels
        window!!.setLayout((width!! * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setBackgroundDrawableResource(R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_proof_payment)
        // Touching outside does not close the dialog, and the cancel button only notifies the
        // listener without dismissing.
        setCanceledOnTouchOutside(false)
        val currency = order.currency

        // The currency code is joined into the format pattern, which yields text such as "12.50
        // USD" if formatDecimal returns "12.50".
        etAmount.setText(String.format("%s " + currency.code, AppUtils.formatDecimal(totalSum)))

        // Offers the choices from the string array: index 0 goes to the gallery, and any other
        // index goes to the camera.
        val uploadFoo: () -> Unit = {
            context.showAlert {
                setMessage(R.string.message_select_or_take)
                setCancelable(true)
                setItems(R.array.entryvalues_choose_image) { _, which ->
                    when (which) {
                        0 -> listener.onChooseFromGallery()
                        else -> listener.onTakePhoto()
                    }
                }
            }
        }
        // Does nothing once an image is present.
        tvUploadImages.setOnClickListener {
            if (url == null) uploadFoo.invoke()
        }

        // Acts as "add" when there is no image. With an image, it clears the URL and the preview,
        // notifies onImageRemoved, and switches back to the add icon.
        ivDelete.setOnClickListener {
            if (url == null) uploadFoo.invoke()
            else {
                url = null
                ivProofPayment.setImageResource(0)
                listener.onImageRemoved()
                ivDelete.setImageResource(R.drawable.ic_add)
                ivProofPayment.hide()
            }
        }
        // Checks the receipt number before the photo. Whitespace counts as filled, and the field
        // error clears once text is present.
        tvSave.setOnClickListener {
            val receiptNumber = etReceipentNumber.text!!
            if (receiptNumber.isEmpty()) {
                tilReceiptNumber.error = "Enter receipt number"
                return@setOnClickListener
            } else tilReceiptNumber.error = null
            if (url == null) {
                Toast.makeText(context, "Please upload receipt photo", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Sends the untrimmed text and does not dismiss the dialog.
            listener.onSubmit(etReceipentNumber.text.toString())
        }
        tvCancel.setOnClickListener {
            listener.onCancel()
        }
    }

    interface ProofPaymentListener {
        fun onSubmit(receipt: String)
        fun onImageRemoved()
        fun onTakePhoto()
        fun onChooseFromGallery()
        fun onCancel()
    }

}
