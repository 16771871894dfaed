/*
 * Shows a centered exit confirmation built from an ExitLayout inside an AlertDialog. The left
 * button only dismisses the dialog. The right one runs the optional confirm listener, dismisses,
 * then finishes the activity passed in. The layout is built in the constructor, so the text
 * setters work before show, while onCreate attaches it as content.
 */
package com.elvano.sdk.drabetro.module.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

public class PayExitDialog extends AlertDialog {
    private ExitLayout mLayout;
    private OnConfirmClickListener mListener;

    public PayExitDialog(final Activity activity) {
        super(activity);

        init(activity);
    }

    private void init(final Activity activity) {
        mLayout = new ExitLayout(activity);

        mLayout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLayout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when it is null the dialog still closes and the
                // activity still finishes.
                if (mListener != null)
                    mListener.onClick();

                dismiss();
                activity.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout made in init is attached only when the dialog is created, so text set through
        // the setters beforehand is already in place.
        setContentView(mLayout);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setButtonText(String leftButtonText, String rightButtonText) {
        mLayout.setButtonText(leftButtonText, rightButtonText);
    }

    public void setNote(String note) {
        mLayout.setTip(note);
    }

    public void setTitle(String title) {
        mLayout.setTitle(title);
    }

    /**
     * Callback for the right (confirm) button, called before the dialog closes and the activity
     * finishes.
     */
    public interface OnConfirmClickListener {
        void onClick();
    }
}
