/*
 * Dialog subclass that adds no behaviour; each constructor passes its arguments straight to the
 * matching Dialog constructor.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogNoBox extends Dialog {

    public DialogNoBox(Context context) {
        super(context);
    }

    public DialogNoBox(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogNoBox(Context context, int theme) {
        super(context, theme);
    }

}
