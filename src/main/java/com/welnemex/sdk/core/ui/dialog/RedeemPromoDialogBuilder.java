package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.ISDK;

/**
 * 补单确认对话框: asks whether to redeem a promotion purchase.
 */
public class RedeemPromoDialogBuilder {
    private final Activity act;

    private RedeemPromoDialogBuilder(Activity act) {
        this.act = act;
    }

    public static RedeemPromoDialogBuilder with(Activity act) {
        return new RedeemPromoDialogBuilder(act);
    }

    /**
     * @param name the string resource of the message, with a %s for the purchase's product
     * @return the dialog: confirming answers onSuccess(the purchase's order id), declining or
     * cancelling answers onCancel
     */
    public AlertDialog build(String name, final IabPurchase purchase, final ISDK.Callback<String> callback) {
        int messageId = act.getResources().getIdentifier(name, "string", act.getPackageName());
        return new AlertDialog.Builder(act)
                .setMessage(act.getString(messageId, purchase.getProductId()))
                .setPositiveButton(R.string.vsdk_redeem_promo_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(purchase.getOrderId());
                    }
                })
                .setNegativeButton(R.string.vsdk_redeem_promo_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .create();
    }
}
