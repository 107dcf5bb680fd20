/*
 * Joins DialogArgs with DialogInterface.OnClickListener, adding no members.
 */
package com.miretor.wingdriver.utility;

import android.content.DialogInterface;

public class DialogClickListener extends DialogArgs implements
        DialogInterface.OnClickListener {

}
