package com.miretor.wingdriver.ui.transfer;

import android.view.View;

/**
 * Row tap and long-press callbacks that RecyclerItemClickListener reports with the row's view and
 * adapter position.
 */
public interface ItemClickCallback {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
