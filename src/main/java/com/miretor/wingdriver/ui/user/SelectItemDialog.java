/*
 * Shows a searchable single-choice list that is loaded in the background and reports the picked
 * item. onCreateDialog builds the MaterialDialog with a search field, list and progress bar, then
 * fetches the choices through the host AuthenticatedActivity. The fetched list fills the adapter
 * and is kept as the source for filtering. A row tap is routed into onClick with its position as
 * the button value, which stores the item in the arguments and notifies the listener.
 */
package com.miretor.wingdriver.ui.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.miretor.wingdriver.utility.BaseListAdapter;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.DialogClickListener;
import com.miretor.wingdriver.utility.ViewUtils;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.List;

public class SelectItemDialog extends DialogClickListener {

    MaterialDialog dialog;
    private SelectItemAdapter adapter;
    private OnSelectItemListener listener;

    /**
     * Passes the list position as the which value; positions are zero or more, so they never match
     * the negative button constants.
     */
    private void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        onClick(dialog, position);
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The superclass handling runs before the cases below.
        super.onClick(dialog, which);

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Do Nothing
                break;
            // The neutral button reports a positive result through sendResult.
            case DialogInterface.BUTTON_NEUTRAL:
                sendResult(DialogInterface.BUTTON_POSITIVE);
                break;

            default: {
                // which is a position in the adapter's current items, so after a search it indexes
                // the filtered list.
                SelectItem selectItem = adapter.getItem(which);
                selectItem.setSelectedIndex(which);

                // store the clicked item in the dialog arguments
                getArguments().putSerializable("selected", selectItem);

                if (this.listener != null) {
                    listener.onSelected(
                            getArguments().getInt("requestCode"),
                            selectItem
                    );
                }

                break;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host must be an AuthenticatedActivity, or the cast throws.
        final AuthenticatedActivity activity = (AuthenticatedActivity) getActivity();
        Bundle data = getArguments();

        //setup view
        MaterialDialog.Builder builder = createBuilder();
        builder.title(getDialogTitle());
        builder.negativeText(R.string.cancel);

        //set list adapter
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_list_view, null);

        final EditText etSearch = v.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-filters the full loaded list against the whole current text.
                adapter.getFilter().filter(editable);
            }
        });

        final ProgressBar mProgressBar = v.findViewById(R.id.pb_loading);
        // The progress bar is shown until the load finishes.
        ViewUtils.setGone(mProgressBar, false);

        ListView list = v.findViewById(android.R.id.list);
        list.setTextFilterEnabled(true);
        list.setOnItemClickListener(this::onItemSelected);

        // Items whose code equals this value are shown checked, and the list scrolls to the first
        // of them after loading.
        String selectedCode = data.getString("selectedChoiceCode");
        SelectItem selectedItem = (SelectItem) data.getSerializable("selectedItem");

        // The adapter starts empty; rows appear once the background load succeeds.
        adapter = new SelectItemAdapter(inflater, new ArrayList<>(), selectedCode);
        list.setAdapter(adapter);
        builder.customView(v, false);

        new ContextTask<List<SelectItem>>(getActivity()) {
            @Override
            public List<SelectItem> call() throws Exception {
                // selectedItem from the arguments is passed to getReferences to choose which
                // references are loaded.
                return activity.getPublicService().getReferences(selectedItem);
            }

            @Override
            protected void onSuccess(List<SelectItem> result) throws Exception {
                super.onSuccess(result);
                if (result != null) {
                    // keepOriginal is true, so this list becomes the source that later filters
                    // search.
                    adapter.updateData(result, true);

                    if (!TextUtils.isEmpty(selectedCode)) {
                        // The count starts at 0 and rises after each failed compare, so a match at
                        // index k selects k. With no match the list is not scrolled.
                        int selectedCodeIndex = 0;

                        for (SelectItem i : result) {
                            if (i.getCode().equals(selectedCode)) {
                                break;
                            }
                            selectedCodeIndex++;
                        }

                        if (selectedCodeIndex < result.size()) {
                            list.setSelection(selectedCodeIndex);
                        }
                    }
                }

                // The list and search field are shown and the spinner hidden even when the result
                // is null.
                ViewUtils.setGone(list, false);
                ViewUtils.setGone(etSearch, false);
                ViewUtils.setGone(mProgressBar, true);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                // On failure the dialog is dismissed without calling the listener.
                ViewUtils.setGone(mProgressBar, true);
                SelectItemDialog.this.dismiss();
            }
        }.execute();

        dialog = builder.build();
        return dialog;
    }

    /**
     * Binds SelectItem rows with a name and a radio mark, and filters by name while keeping the
     * full loaded list aside.
     */
    private static class SelectItemAdapter extends BaseListAdapter<SelectItem> implements Filterable {

        private final String selectedCode;
        /**
         * The full loaded list; it changes only when updateData is called with keepOriginal true.
         */
        private List<SelectItem> originalData = null;
        private List<SelectItem> filteredData = null;
        private SelectItemFilter mFilter = new SelectItemFilter();

        public SelectItemAdapter(LayoutInflater mInflater, ArrayList<SelectItem> originalData,
                                 String selectedCode) {
            super(mInflater, R.layout.make_item);
            this.selectedCode = selectedCode;
            this.setItems(originalData);
        }

        @Override
        protected int[] getViewIds() {
            // The order matters: index 0 is the title and index 1 the radio button, matching the
            // indices used in bindItem.
            return new int[]{
                    R.id.list_item_entry_title,
                    R.id.rb_selected,
            };
        }

        @Override
        protected void bindItem(int position, SelectItem item) {
            setText(0, item.getName());
            // The radio mark is computed from selectedCode, not from any stored selection state.
            setChecked(1, item.getCode().equals(selectedCode));
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        @Override
        public long getItemId(int position) {
            return this.getItem(position).getId();
        }

        /**
         * Filter results pass false, so originalData keeps the full list and each new query
         * filters from all rows rather than the previous result.
         */
        public void updateData(List<SelectItem> data, boolean keepOriginal) {
            this.setItems(data);

            if (keepOriginal)
                this.originalData = data;
        }

        private class SelectItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Matching ignores case. Example: the query "Ab" becomes "ab", so "Cab" is kept
                // and "Bed" is not; an empty query keeps every item.
                query = query.toString().toLowerCase();
                FilterResults result = new FilterResults();
                List<SelectItem> ori = originalData;
                int count = ori.size();

                final ArrayList<SelectItem> nList = new ArrayList<SelectItem>(count);

                for (SelectItem item : ori) {
                    if (item.getName().toLowerCase().contains(query)) {
                        nList.add(item);
                    }
                }

                result.values = nList;
                result.count = nList.size();

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the main thread, so updating the adapter here is allowed.
                filteredData = (ArrayList<SelectItem>) results.values;
                updateData(filteredData, false);
            }

        }

    }

    /**
     * Receives the request code from the dialog arguments together with the chosen item.
     */
    public interface OnSelectItemListener {
        void onSelected(int requestCode, SelectItem selectItem);
    }
}
