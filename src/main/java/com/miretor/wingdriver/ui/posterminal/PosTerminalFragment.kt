/*
 * Declares an empty class extending BaseViewModel, adding no members.
 */
package com.miretor.wingdriver.ui.posterminal

import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel

class PosTerminalFragment : BaseViewModel()  {

}
