package com.miretor.wingdriver.ui.base.dialog;

import com.miretor.wingdriver.ui.base.BaseBottomSheetDialog;
import com.miretor.wingdriver.utility.FontTextView;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;
import com.shipox.driver.R;

/**
 * Bottom sheet with a title over a fast-scrolled list.
 */
public class ListDialogView extends BaseBottomSheetDialog {
    FontTextView title;
    DynamicRecyclerView recycler;
    RecyclerViewFastScroller fastScroller;

    @Override
    protected int getLayoutResId() {
        return R.layout.list_dialog;
    }

    /**
     * The screen behind a list: it reloads the list and restores its saved state P.
     */
    public interface ListDialogListener<P> {
        void onRestoreState(P state);

        void onReload();
    }
}
