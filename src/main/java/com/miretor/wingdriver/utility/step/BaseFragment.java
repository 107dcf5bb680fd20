package com.miretor.wingdriver.utility.step;

/**
 * The registration step base under the package some steps import it from.
 */
public class BaseFragment extends com.miretor.wingdriver.utility.base.BaseFragment {
}
