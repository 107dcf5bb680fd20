/*
 * Binds countries to rows showing a flag, a name and a phone code, and filters them by a
 * case-insensitive match on part of the name. originalData keeps an unfiltered copy. setItems
 * replaces both the shown rows and that copy. Filter results come back through replaceItems with
 * updateOriginal false, so later queries still search the full list. init builds the filter before
 * calling setItems, so originalData is filled before any filtering can run.
 */
package com.miretor.wingdriver.ui

import android.view.LayoutInflater
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import com.miretor.wingdriver.data.CountryItem
import com.miretor.wingdriver.utility.BaseListAdapter
import com.miretor.wingdriver.utility.FontUtils
import com.miretor.wingdriver.utility.ImageResizer
import com.shipox.driver.R

/**
 * Extends `BaseListAdapter` and implements `Filterable`
 */
class CountryListAdapter(inflater: LayoutInflater, data: List<CountryItem>) : BaseListAdapter<CountryItem>(inflater, R.layout.country_item_view), Filterable {
    /**
     * Created once in init and returned by every getFilter call.
     */
    private val mFilter: Filter
    /**
     * Original data list for the filter
     */
    private var originalData: MutableList<CountryItem>? = null

    /**
     * The order fixes the indexes used in bindItem: 0 is the flag, 1 is the name and 2 is the
     * phone code.
     */
    override fun getViewIds(): IntArray {
        return intArrayOf(R.id.ivImage, R.id.tvName, R.id.tvCode)
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    override fun setItems(items: List<CountryItem>) {
        super.setItems(items)
        // The copy means later changes to the passed list do not alter the base that filtering
        // searches.
        originalData = ArrayList(items)
    }

    /**
     * Pass false to show a subset, such as filter results, while keeping the full list for the
     * next query.
     */
    fun replaceItems(items: MutableList<CountryItem>, updateOriginal: Boolean) {
        super.setItems(items)
        if (updateOriginal) {
            originalData = ArrayList(items)
        }
    }

    override fun bindItem(position: Int, item: CountryItem) {
        val ivFlag = this.findViewAt<ImageView>(0)
        // The drawable name comes from the lowercased short name, so a short name of "DE" gives
        // "ic_de". A null short name throws here.
        ivFlag.setImageDrawable(ImageResizer.getDrawable("ic_" + item.countryShortName!!.lowercase()))

        this.setText(1, item.name)
        this.setText(2, item.phoneCode)

        FontUtils.setFont("fonts/Roboto-Regular.ttf", this.getTextView(1))
        FontUtils.setFont("fonts/Roboto-Light.ttf", this.getTextView(2))
    }

    /**
     * Own filter for the country list
     */
    private inner class CountryFilter : Filter() {
        /**
         * Android runs this on a worker thread. The query and each name are lowercased and matched
         * by contains, so "ind" keeps both India and Indonesia. An empty query keeps every item,
         * because every string contains "".
         */
        protected override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val query = constraint.toString().lowercase()
            val results = Filter.FilterResults()
            // The full size is an upper bound on the matches, so it serves as the list capacity.
            val size = originalData!!.size
            val newData = ArrayList<CountryItem>(size)
            for (`object` in originalData!!) {
                val current = `object`.name!!.lowercase()
                if (current.contains(query)) {
                    newData.add(`object`)
                }
            }
            results.values = newData
            results.count = newData.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            // This runs on the UI thread and swaps in the matches without touching originalData.
            val data = results.values as MutableList<CountryItem>
            replaceItems(data, false)
        }
    }

    init {
        mFilter = CountryFilter()
        setItems(data)
    }
}
