/*
 * Shows the English text of one reason item, with Yes and No buttons that end the host activity.
 * newInstance stores the item under the "object" argument key; onViewCreated binds the views, sets
 * fonts, reads the item back and fills the three text views. Yes finishes with RESULT_OK and No
 * with RESULT_CANCELED, each with an empty Intent. onDestroyView releases the ButterKnife binding.
 */
package com.miretor.wingdriver.ui.reason

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.ui.ViewCacheFragment
import com.miretor.wingdriver.utility.FontUtils
import com.shipox.driver.R

class ReasonMessageEnglishFragment : ViewCacheFragment(), View.OnClickListener {

    @BindView(R.id.btnNo)
    lateinit var btnNo: Button

    @BindView(R.id.btnYes)
    lateinit var btnYes: Button
    @BindView(R.id.tv_reason_desc_text)
    lateinit var tv_reason_desc_text: TextView
    @BindView(R.id.tv_reason_desc_title)
    lateinit var tv_reason_desc_title: TextView
    @BindView(R.id.tv_reason_dont_text)
    lateinit var tv_reason_dont_text: TextView
    @BindView(R.id.tv_reason_dont_title)
    lateinit var tv_reason_dont_title: TextView
    @BindView(R.id.tv_reason_use_it_text)
    lateinit var tv_reason_use_it_text: TextView
    @BindView(R.id.tv_reason_use_it_title)
    lateinit var tv_reason_use_it_title: TextView
    @BindView(R.id.tv_reason_valid_text)
    lateinit var tv_reason_valid_text: TextView
    /**
     * Set in onViewCreated from the arguments; reading it earlier throws because it is lateinit.
     */
    private lateinit var reasonMessageItem : ReasonMessageItem
    /**
     * Kept so that onDestroyView can undo the binding; it is null until the view is created.
     */
    private var unbinder: Unbinder? = null


    companion object {
        /**
         * Factory that passes the item through the arguments Bundle, so the fragment gets it again
         * after being recreated.
         */
        fun newInstance(reasonMessageItem: ReasonMessageItem): ReasonMessageEnglishFragment {
            val bundle = Bundle()
            bundle.putParcelable("object", reasonMessageItem)
            val reasonMessageEnglishFragment = ReasonMessageEnglishFragment()
            reasonMessageEnglishFragment.arguments = bundle
            return reasonMessageEnglishFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.reason_english_tab_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come first, because the font calls and listeners below use the @BindView
        // fields.
        unbinder = ButterKnife.bind(this, view)
        FontUtils.applyTypeface(
            "fonts/Roboto-Regular.ttf", tv_reason_desc_text,
            tv_reason_use_it_text, tv_reason_dont_text
        )
        // Titles, the valid text and both buttons use the display font; the body text uses Roboto.
        FontUtils.applyTypeface(
            "fonts/Blogger_Sans-Medium.otf", tv_reason_desc_title,
            tv_reason_use_it_title, tv_reason_dont_title,
            tv_reason_valid_text,
            btnNo, btnYes
        )
        // Fails with an exception if the fragment was not created through newInstance, since both
        // lookups use !!.
        reasonMessageItem = arguments!!.getParcelable("object")!!
        btnNo.setOnClickListener(this)
        btnYes.setOnClickListener(this)
        bindReasonTexts()
    }


    /**
     * Fills only the body texts with the English fields; the titles keep their text from the
     * layout.
     */
    private fun bindReasonTexts() {
        tv_reason_desc_text.text = reasonMessageItem.descriptionEn
        tv_reason_use_it_text.text = reasonMessageItem.useItEn
        tv_reason_dont_text.text = reasonMessageItem.doNotUseItEn
    }

    /**
     * Both buttons finish the host activity; only the result code differs, and the Intent carries
     * no extras.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnNo -> {
                val intent = Intent()
                activity!!.setResult(Activity.RESULT_CANCELED, intent)
                activity!!.finish()
            }
            R.id.btnYes -> {
                val intent = Intent()
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
            }
        }
    }

    /**
     * Unbinding before super clears the view references while the view is destroyed.
     */
    override fun onDestroyView() {
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }
}
