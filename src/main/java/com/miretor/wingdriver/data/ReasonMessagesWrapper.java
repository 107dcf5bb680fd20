package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.ReasonMessageItem;

/**
 * The reason messages list; callers read data directly.
 */
public class ReasonMessagesWrapper extends ResponseItem {
    public ListWrapper<ReasonMessageItem> data;
}
