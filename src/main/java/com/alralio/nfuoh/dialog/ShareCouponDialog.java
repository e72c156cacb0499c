/*
 * Shows a centered share dialog whose two actions are text views, not buttons. Callers set click
 * listeners on btn_share and btn_share_cancel after showDialog, and touching outside cancels the
 * dialog.
 */
package com.alralio.nfuoh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alralio.nfuoh.R;

public class ShareCouponDialog extends Dialog {

    public TextView btn_share_cancel;
    public TextView btn_share;
    private Window window = null;

    public ShareCouponDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showDialog() {
        // Must come before windowDeploy, because windowDeploy's lookups search this layout.
        setContentView(R.layout.dialog_share_coupon);
        windowDeploy(0, 0);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy(int x, int y) {
        window = getWindow();
        window.setBackgroundDrawableResource(R.color.dialog_bg);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);


        // Both lookups are cast to TextView, so the views with these ids must be TextView or a
        // subclass, or a ClassCastException is thrown.
        btn_share_cancel = (TextView) window.findViewById(R.id.btn_share_cancel);
        btn_share = (TextView) window.findViewById(R.id.btn_share);
    }


}
