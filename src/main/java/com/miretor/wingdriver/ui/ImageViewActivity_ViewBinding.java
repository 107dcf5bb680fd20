/*
 * Butter Knife view binding for ImageViewActivity. The constructor looks up the pager, toolbar and
 * page indicator in the source view and writes them into the activity's fields, and unbind sets
 * those fields back to null. All three lookups are optional, so a layout that lacks one of the ids
 * leaves that field null instead of failing.
 */
package com.miretor.wingdriver.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.ViewPager;
import com.shipox.driver.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class ImageViewActivity_ViewBinding implements Unbinder {
    private ImageViewActivity target;

    public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
        this.target = target;

        target.pager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pageIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    }

    @Override
    public void unbind() {
        ImageViewActivity target = this.target;
        // A second unbind call throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.toolbar = null;
        target.pageIndicator = null;
    }
}
