/*
 * Lists countries that a loader fetches from CountryManager and sorts in the background. A search
 * view in the options menu filters the adapter on every change of text. Tapping a row returns the
 * chosen CountryItem to the calling activity as the "countryItem" extra with RESULT_OK, then
 * finishes that activity. createWrappedAdapter stores the adapter that the query listener uses.
 * Until that adapter exists, a query change is only recorded.
 */
package com.miretor.wingdriver.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.loader.content.Loader
import com.miretor.wingdriver.data.CountryItem
import com.miretor.wingdriver.data.client.CountryManager
import com.miretor.wingdriver.utility.AppUtils
import com.miretor.wingdriver.utility.BaseListAdapter
import com.miretor.wingdriver.utility.ListLoader
import com.shipox.driver.R
import java.util.Collections

class CountryListFragment : ListFragment<CountryItem>(), SearchView.OnQueryTextListener {

    private var adapter: CountryListAdapter? = null
    private var queryText: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and no search view appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_places, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // This looks up the same item as searchItem; both names refer to action_search.
        val searchItemAction = menu.findItem(R.id.action_search)
        (searchItemAction.actionView as androidx.appcompat.widget.SearchView).setOnQueryTextListener(this)
        // Expanding at once leaves the search field open as soon as the menu is built.
        searchItem.expandActionView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Once detached from its activity, the fragment leaves every menu item unhandled.
        if (!hasActivity()) {
            return false
        }

        when (item.itemId) {
            // The search item is consumed, because its action view does its own work.
            R.id.action_search ->
                return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        queryText = newText
        // Each change filters against the adapter's full list, so deleting characters widens the
        // results again.
        adapter?.getFilter()?.filter(queryText)
        return false
    }

    /**
     * Returning false leaves submit to the SearchView, since the list is already filtered as text
     * is typed.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        super.onListItemClick(listView, view, position, id)
        // HeaderViewListAdapter.getItem takes the list's own position with header rows counted, so
        // position needs no offset. It points into the currently filtered rows.
        val listAdapter: HeaderViewListAdapter? = this.getAdapter()
        val country = listAdapter!!.getItem(position) as CountryItem
        // The keyboard may still be open from searching, so it is hidden before the activity
        // closes.
        AppUtils.hideKeyboard(listView)
        val intent = Intent()
        intent.putExtra("countryItem", country)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setEmptyText(R.string.empty)
    }

    override fun createWrappedAdapter(items: List<CountryItem>): BaseListAdapter<CountryItem> {
        // Kept in a field so onQueryTextChange can reach its filter.
        adapter = CountryListAdapter(layoutInflater, items)
        adapter!!.notifyDataSetChanged()
        return adapter as CountryListAdapter
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<CountryItem>> {
        return object : ListLoader<List<CountryItem>>(activity, items) {

            override fun loadInBackground(): List<CountryItem> {
                val manager = CountryManager.getInstance(getActivity())
                val countries = manager.countries
                // Sorts the list from the manager in place, using CountryItem's own ordering.
                Collections.sort(countries)
                return countries
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every load failure maps to the same generic error text.
     */
    override fun getErrorMessageRes(exception: Exception): Int {
        return R.string.error
    }

}
