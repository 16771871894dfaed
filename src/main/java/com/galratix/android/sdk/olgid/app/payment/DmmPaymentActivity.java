/*
 * Hosts the payment web view: on each resume it reads the payment ID from the launching intent's
 * extras and adds one DmmPaymentFragment, passing it those same extras. The payment callback held
 * by DmmOlgId is shared with that fragment. Each exit path here (cancel button, back, destroy)
 * takes the callback and sets it to null inside one block synchronized on the DmmOlgId instance,
 * so whichever path runs first reports onCancel and later paths find null and report nothing. A
 * missing intent or missing extras finishes the activity before any fragment is added.
 */
package com.galratix.android.sdk.olgid.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmPaymentCallback;
import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.app.DmmOlgIdBaseFragmentActivity;
import com.galratix.android.sdk.olgid.app.payment.fragment.DmmPaymentFragment;

/**
 * 決済アクティビティ
 */
public class DmmPaymentActivity extends DmmOlgIdBaseFragmentActivity {
    /**
     * Payment ID passed to onCancel; stays null when the extras carry no Payment entry.
     */
    private String mPaymentId;

    /**
     * Extras keys, each prefixed with this class name; the fragment reads Transaction and Payment
     * from its arguments with these same keys.
     */
    public static interface BundleKey {
        static String Callback = DmmPaymentActivity.class.getName() + "#Callback";
        static String Transaction = DmmPaymentActivity.class.getName() + "#Transaction";
        static String Payment = DmmPaymentActivity.class.getName() + "#Payment";
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // 識別キーID設定
        Object objPayment = bundle.get(BundleKey.Payment);
        if (objPayment != null) {
            mPaymentId = objPayment.toString();
        }

        // Runs on every resume, so the method below must not add a second copy of the fragment.
        showPaymentWebViewFragment();
    }

    @Override
    protected View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                DmmPaymentCallback keep;
                synchronized (DmmOlgId.getInstance()) {
                    keep = DmmOlgId.getInstance().getPaymentCallback();
                    DmmOlgId.getInstance().setPaymentCallback(null);
                }

                if (keep != null) {
                    keep.onCancel(mPaymentId);
                }

                finish();
            }
        };
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.dmm_olgid_sdk_activity_title_payment_confirm);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; if it finishes the activity, onDestroy later finds the
        // callback already null, so onCancel is reported once.
        super.onBackPressed();
        DmmPaymentCallback keep;
        synchronized (DmmOlgId.getInstance()) {
            keep = DmmOlgId.getInstance().getPaymentCallback();
            DmmOlgId.getInstance().setPaymentCallback(null);
        }

        if (keep != null) {
            keep.onCancel(mPaymentId);
        }
    }

    @Override
    protected void onDestroy() {
        DmmPaymentCallback keep;
        synchronized (DmmOlgId.getInstance()) {
            keep = DmmOlgId.getInstance().getPaymentCallback();
            DmmOlgId.getInstance().setPaymentCallback(null);
        }

        if (keep != null) {
            keep.onCancel(mPaymentId);
        }

        super.onDestroy();
    }

    /**
     * 決済画面表示
     */
    private void showPaymentWebViewFragment() {
        DmmPaymentFragment fragment = new DmmPaymentFragment();
        fragment.setParent(this);
        fragment.setArguments(this.getIntent().getExtras());
        String tag = DmmPaymentFragment.class.getName();
        FragmentManager manager = this.getSupportFragmentManager();
        // The new fragment is built before this check and simply dropped when a fragment with this
        // tag already exists, as on every resume after the first.
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.dmm_olgid_sdk_fragment_base, fragment, tag);
        transaction.show(fragment);
        transaction.commit();
    }
}
