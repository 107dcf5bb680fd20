package com.miretor.wingdriver.ui.user_profile

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.shipox.driver.R
import com.miretor.wingdriver.accounts.AccountUtils
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.user_profile.pager.ProfileListener
import com.miretor.wingdriver.ui.user_profile.pager.ProfilePagerAdapter
import com.miretor.wingdriver.ui.user_profile.vm.UserProfileViewModel
import com.miretor.wingdriver.utility.AppPreferences
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus

class UserProfileFragment(private val layoutId: Int = R.layout.fragment_user_profile) : MvvmFragment(),
        ProfileListener,
        UpdatePasswordDialog.PasswordUpdateListener {

    /**
     * UpdatePasswordDialog calls this only after its form passes validation. The outcome comes
     * back later through isChangePassword.
     */
    override fun onChangePassword(currentPassword: String, newPassword: String) {
        getViewModel().changePassword(currentPassword, newPassword)
    }

    /**
     * Kept here so the isChangePassword observer can dismiss the dialog after a successful change.
     */
    var updatePasswordDialog: UpdatePasswordDialog? = null
        private set

    var driver: Driver? = null

    /**
     * Built on first use in setupPager or the driver observer. The same instance is then
     * reattached to the pager on every driver update and every password update.
     */
    val adapter by lazy {
        ProfilePagerAdapter(this, getViewModel())
    }

    override fun getLayoutId() = layoutId

    override fun initViews() {
        EventBus.getDefault().post(BottomDashboardEvent(false))
        driver = AppPreferences.getDriver()
        val ivUserProfileImage = getView()?.findViewById<ImageView>(R.id.ivUserProfile)
        ivUserProfileImage?.setImageResource(R.drawable.vector_avatar_grey)
        observeViewModel()
        setupPager()
        activity?.invalidateOptionsMenu()
    }

    override fun getViewModel(): UserProfileViewModel {
        // ViewModelProviders keeps one view model per fragment, so every call returns the same
        // UserProfileViewModel, and the factory lambda runs only on the first request.
        return ViewModelProviders.of(this, CreatorViewModelFactory {
            UserProfileViewModel(rxUserService)
        }).get(UserProfileViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Returned from EditProfileActivity
            5 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK return triggers a reload. A cancelled edit leaves the shown
                    // driver unchanged.
                    getViewModel().loadDriver()
                }
            }
        }
    }

    override fun onUpdatePassword() {
        updatePasswordDialog = UpdatePasswordDialog(requireContext(), this)
        updatePasswordDialog?.show()
        // When the dialog closes, the keyboard hide is posted to the focused view's queue instead
        // of running at once. If the activity has no focused view, nothing happens.
        updatePasswordDialog?.setOnDismissListener {
            val currentFocus = activity?.currentFocus
            if (currentFocus != null) {
                currentFocus.post(HideKeyboardRunnable(currentFocus))
            }
        }
    }

    private fun setupPager() {
        view?.findViewById<ViewPager>(R.id.vpUserProfile)?.adapter = adapter
        view?.findViewById<TabLayout>(R.id.tlUserProfile)?.setupWithViewPager(
                view?.findViewById<ViewPager>(R.id.vpUserProfile))
        // Every tab icon is first tinted index_default, then the selected tab's icon is tinted
        // dashboard_status_bar. For example, selecting page 2 leaves tabs 0 and 1 in the default
        // color. Below API 21 no tinting happens.
        val pagerSelectFunc: (Int) -> Unit = { pos ->
            if (Build.VERSION.SDK_INT >= 21) {
                for (i in 0 until view?.findViewById<TabLayout>(R.id.tlUserProfile)?.tabCount!!) {
                    view?.findViewById<TabLayout>(R.id.tlUserProfile)?.getTabAt(i)?.icon?.setTint(
                            ContextCompat.getColor(requireContext(), R.color.index_default))
                }

                view?.findViewById<TabLayout>(R.id.tlUserProfile)?.getTabAt(pos)?.icon?.setTint(
                        ContextCompat.getColor(requireContext(), R.color.dashboard_status_bar))
            }
        }
        view?.findViewById<ViewPager>(R.id.vpUserProfile)
                ?.addOnPageChangeListener(PageSelectedListener(pagerSelectFunc))
        // The icons must exist before the first tint, because pagerSelectFunc only tints icons
        // that are already set. Invoking it with 0 highlights the first tab, since adding the
        // listener does not report the current page.
        updateTabIcons()
        pagerSelectFunc.invoke(0)
    }

    private fun updateTabIcons() {
        for (i in 0 until view?.findViewById<TabLayout>(R.id.tlUserProfile)?.tabCount!!) {
            // Positions 0, 1 and 2 get the info, card and car icons; any later position gets -1.
            val icon = when (i) {
                0 -> R.drawable.vector_info_icon
                1 -> R.drawable.vector_front_empty_card
                2 -> R.drawable.car_icon
                else -> -1
            }
            view?.findViewById<TabLayout>(R.id.tlUserProfile)?.getTabAt(i)?.setIcon(icon)
            if (Build.VERSION.SDK_INT >= 21) {
                view?.findViewById<TabLayout>(R.id.tlUserProfile)?.getTabAt(i)?.icon?.setTint(
                        ContextCompat.getColor(requireContext(), R.color.index_default))
            }
        }
        // After all icons are reset, the pager's current page is highlighted again, so a rebind
        // keeps the selected tab's color.
        if (Build.VERSION.SDK_INT >= 21) {
            view?.findViewById<TabLayout>(R.id.tlUserProfile)?.getTabAt(
                    view?.findViewById<ViewPager>(R.id.vpUserProfile)?.currentItem!!)?.icon?.setTint(
                    ContextCompat.getColor(requireContext(), R.color.dashboard_status_bar))
        }
    }

    fun observeViewModel() {
        // The load starts before the observer is attached. LiveData still passes its latest value
        // to a newly attached observer, so an early result is not lost.
        getViewModel().loadDriver()
        getViewModel().driverData.observe(viewLifecycleOwner, { driver ->
            this.driver = driver
            view?.findViewById<TextView>(R.id.tvUserName)?.text =
                    driver.firstName + " " + driver.lastName
            // A null or empty phone leaves the previous text in place.
            if (!driver.phone.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.tvUserPhoneNumber)?.text =
                        driver.phone
            }
            if (this.driver?.imageId != null) {
                val url = this.driver?.imageId

                // 2006 marks the driver's profile image
                getViewModel().loadImage(url!!, 2006)
            } else {
                val ivAvatar = view?.findViewById<ImageView>(R.id.ivUserProfile)
                ivAvatar?.setImageResource(R.drawable.vector_avatar_grey)
                // CENTER keeps the vector placeholder at its own size. The Picasso onSuccess
                // callback below switches to CENTER_CROP for a loaded photo.
                ivAvatar?.scaleType = ImageView.ScaleType.CENTER
            }
            adapter.driver = driver
            // Reassigning the adapter makes the linked TabLayout rebuild its tabs, which drops
            // their icons, so updateTabIcons runs right after.
            view?.findViewById<ViewPager>(R.id.vpUserProfile)?.adapter = adapter
            updateTabIcons()
        })

        getViewModel().isChangePassword.observe(viewLifecycleOwner, { isChange ->
            if (isChange.first) {
                AccountUtils.updatePassword(requireContext(), isChange.second)
                updatePasswordDialog?.dismiss()
                view?.findViewById<ViewPager>(R.id.vpUserProfile)?.adapter = adapter
                updateTabIcons()
                showMessage(getString(R.string.updated))
            }
        })

        getViewModel().imageLoadEvent.observe(viewLifecycleOwner, { imageEvent ->
            when (imageEvent.first) {
                2006 -> {
                    // Both the placeholder and the error image are the grey avatar. The scale type
                    // changes to CENTER_CROP only when loading succeeds.
                    Picasso.get()
                            .load(imageEvent.second)
                            .placeholder(R.drawable.vector_avatar_grey)
                            .error(R.drawable.vector_avatar_grey)
                            .into(view?.findViewById<ImageView>(R.id.ivUserProfile),
                                    object : Callback {
                                        override fun onSuccess() {
                                            view?.findViewById<ImageView>(
                                                    R.id.ivUserProfile)?.scaleType =
                                                    ImageView.ScaleType.CENTER_CROP
                                        }

                                        override fun onError(e: Exception?) {

                                        }
                                    })
                }
                else -> {
                    // Every other tag is handed, together with its payload, to the adapter's
                    // updateDocumentImage.
                    adapter.updateDocumentImage(imageEvent)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        @JvmStatic
        fun newInstance(): Fragment = UserProfileFragment()

        @JvmField
        val TAG: String = UserProfileFragment::class.java.simpleName
    }

}
