/*
 * Shows a single-choice list dialog of colours fetched from the activity's public service and
 * reports the picked entry to a listener. onCreateDialog builds the dialog with an empty adapter
 * and starts a background ContextTask to fill it. When the load succeeds the progress bar gives
 * way to the list; when it fails the dialog is dismissed. Row clicks go through onClick with the
 * row position as the button code. There the chosen item is written back into the arguments and
 * passed on, together with the request code taken from those arguments.
 */
package com.miretor.wingdriver.ui.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class SelectItemDialog2 extends DialogClickListener {
    /**
     * Created in onCreateDialog, so onClick's default branch relies on the dialog having been
     * built first.
     */
    private SelectItemAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Kept so row clicks can hand the same dialog object to onClick; assigned at the end of
     * onCreateDialog.
     */
    MaterialDialog dialog;

    public SelectItemDialog2() {
    }

    private void onItemClicked(AdapterView<?> adapterView, View view, int position, long rowId) {
        // Reuses the button handler, so the list position arrives as the which value.
        onClick(dialog, position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Android's button constants are negative (negative is -2, neutral is -3), so a row
        // position, which is 0 or more, always lands in the default branch. Cancel does nothing
        // here beyond the superclass handling.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                onResult(-1);
                break;
            default: {
                // Any other value is the clicked list position
                SelectItem item = adapter.getItem(which);
                // The choice is kept under selected in the fragment's arguments; the listener is
                // optional and skipped when null.
                getArguments().putSerializable("selected", item);
                if (listener != null) {
                    listener.onItemSelected(getArguments().getInt("requestCode"), item);
                }
            }
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle save) {
        AuthenticatedActivity activity = (AuthenticatedActivity) getActivity();
        Bundle args = getArguments();
        MaterialDialog.Builder builder = createDialogBuilder();
        builder.title(getDialogTitle());
        builder.negativeText(R.string.cancel);
        LayoutInflater inflater = activity.getLayoutInflater();
        View listView = inflater.inflate(R.layout.dialog_list_view, null, false);
        EditText etSearch = listView.findViewById(R.id.etSearch);
        // Hides the search box and shows the progress bar until the background load finishes.
        ViewUtils.setGone(etSearch, true);
        final ProgressBar progressBar = listView.findViewById(R.id.pb_loading);
        ViewUtils.setGone(progressBar, false);
        final ListView view = listView.findViewById(android.R.id.list);
        view.setTextFilterEnabled(true);
        view.setOnItemClickListener((adapterView, v, position, rowId) -> onItemClicked(adapterView, v, position, rowId));
        final String selectedChoiceCode = args.getString("selectedChoiceCode");
        // Starts empty so the list has an adapter before the load returns. selectedChoiceCode may
        // be null, and then no row is checked.
        adapter = new SelectItemAdapter(inflater, new ArrayList<>(), selectedChoiceCode);
        view.setAdapter(adapter);
        builder.customView(listView, false);
        // onSuccess and onException touch the views created above, so those views must exist
        // before execute is called.
        new ContextTask<List<SelectItem>>(getActivity()) {
            @Override
            public List<SelectItem> call() throws Exception {
                SelectItem item = new SelectItem();
                // The reference query is always for the color code, whatever selectedItem the
                // caller put in the arguments.
                item.setCode("color");
                return activity.getPublicService().getReferences(item);
            }

            @Override
            protected void onSuccess(List<SelectItem> items) throws Exception {
                super.onSuccess(items);
                // A null result leaves the list empty but still reveals it below.
                if (items != null) {
                    SelectItemDialog2.this.adapter.setItems(items);
                    // The list is scrolled only when a previous choice was passed; the loop stops
                    // at the first row whose code matches.
                    if (!TextUtils.isEmpty(selectedChoiceCode)) {
                        int ix = 0;
                        for (SelectItem item : items) {
                            ix++;
                            if (item.getCode().equals(selectedChoiceCode)) {
                                break;
                            }
                        }
                        view.setSelection(ix);
                    }
                }
                ViewUtils.setGone(view, false);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // On failure the dialog closes, so the caller's listener is not called.
                ViewUtils.setGone(progressBar, true);
                SelectItemDialog2.this.dismiss();
            }
        }.execute();
        dialog = builder.build();
        return dialog;
    }

    public void setSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int requestCode, SelectItem item);
    }

    /**
     * Binds each SelectItem to a row holding a title and a radio button.
     */
    private static class SelectItemAdapter extends BaseListAdapter<SelectItem> {
        private final String selectedCode;

        public SelectItemAdapter(LayoutInflater inflater, ArrayList<SelectItem> items, String selectedCode) {
            super(inflater, R.layout.make_item);
            this.selectedCode = selectedCode;
            setItems(items);
        }

        @Override
        protected int[] getViewIds() {
            return new int[] { R.id.list_item_entry_title, R.id.rb_selected };
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the item's own id, not from its position.
            return getItem(position).getId();
        }

        @Override
        protected void bindItem(int position, SelectItem item) {
            setText(0, item.getName());
            // A row is checked only when its code equals the passed code; with a null code none
            // is, since equals(null) is false.
            setChecked(1, item.getCode().equals(selectedCode));
        }
    }
}
