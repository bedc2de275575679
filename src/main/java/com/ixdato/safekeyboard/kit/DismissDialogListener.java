/*
 * Click listener that dismisses the dialog held in its package-private field, which must be set
 * before any click.
 */
package com.ixdato.safekeyboard.kit;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
