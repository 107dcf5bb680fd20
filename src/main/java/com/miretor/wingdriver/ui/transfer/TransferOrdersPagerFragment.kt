/*
 * Hosts two TransferOrdersFragment pages, incoming at position 0 and outgoing at 1, in a ViewPager
 * joined to a TabLayout. On setup it posts a BottomDashboardEvent with false and refreshes the
 * options menu. pagerFragments holds the page instances. The adapter reads from it and overwrites
 * each slot with the fragment the pager actually attaches, so onActivityResult can forward results
 * to the page being shown.
 */
package com.miretor.wingdriver.ui.transfer

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.transfer.vm.TransferOrdersFragmentViewModel
import com.shipox.driver.R
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus

class TransferOrdersPagerFragment(private val layoutId: Int = R.layout.fragment_transfer_orders_pager) :
    MvvmFragment() {
    private val tlTransferOrders: TabLayout get() = requireView().findViewById(R.id.tlTransferOrders)
    private val vpTransferOrders: ViewPager get() = requireView().findViewById(R.id.vpTransferOrders)
    companion object Factory {
        @JvmStatic
        fun newInstance(): Fragment {
            return TransferOrdersPagerFragment()
        }

        // MainPresenter opens the tab under this name.
        @JvmStatic
        fun createPagerFragment(): Fragment = newInstance()

        @JvmField
        val TAG = TransferOrdersPagerFragment::class.java.simpleName
    }

    /**
     * Order must match getPageTitle: index 0 is incoming and index 1 is outgoing. These first
     * instances are replaced in instantiateItem when the fragment manager already holds a page,
     * such as after recreation.
     */
    private val pagerFragments: MutableList<Fragment> = mutableListOf(
        TransferOrdersFragment.newInstance(TransferOrdersFragment.getIncomeType()),
        TransferOrdersFragment.newInstance(TransferOrdersFragment.getOutgoingType())
    )

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Scoped to this pager fragment, so it is a separate instance from the one each child page
     * gets through its own getViewModel.
     */
    override fun getViewModel(): BaseViewModel =
        ViewModelProviders.of(this, CreatorViewModelFactory {
            TransferOrdersFragmentViewModel(rxUserService)
        }).get(TransferOrdersFragmentViewModel::class.java)

    override fun initViews() {
        // Posted on the default EventBus each time the view is set up, so subscribers receive
        // false on every visit.
        EventBus.getDefault().post(
            BottomDashboardEvent(
                false
            )
        )
        activity?.invalidateOptionsMenu()

        // Tabs are linked before the adapter is set. TabLayout listens for adapter changes on the
        // pager and builds its tabs once the adapter arrives.
        tlTransferOrders.setupWithViewPager(vpTransferOrders)
        vpTransferOrders.adapter =
            TransferOrdersPagerAdapter(
                childFragmentManager
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // currentItem is 0 or 1, indexing the same list the adapter keeps up to date. Only the
        // page on screen receives the result.
        pagerFragments[vpTransferOrders.currentItem].onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class TransferOrdersPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) {
                getString(R.string.incoming)
            } else {
                getString(R.string.outgoing)
            }
        }

        override fun getItem(position: Int): Fragment {
            return pagerFragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super may return an existing fragment found by tag instead of calling getItem.
            // Storing it keeps pagerFragments pointing at the live page.
            val fragment = super.instantiateItem(container, position) as Fragment
            pagerFragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            // Fixed at two to match pagerFragments and the two titles.
            return 2
        }
    }
}
