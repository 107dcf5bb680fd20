/*
 * List view holder that shows each item's toString() in a FontTextView bound through ButterKnife.
 */
package com.miretor.wingdriver.utility;

import android.view.View;

import butterknife.BindView;

import com.miretor.wingdriver.utility.recyclerview.BaseListAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

public class SimpleViewHolder<O> extends BaseViewHolder<O> {
    public SimpleViewHolder(View convertView, BaseListAdapter adapter) {
        super(convertView, adapter);
    }

    @BindView(com.shipox.driver.R.id.title)
    FontTextView title;

    /**
     * The item must be non-null, because toString is called on it directly.
     */
    public void bindItem(O item) {
        title.setText(item.toString());
    }
}
