// Stand-in for the com.baoyz.actionsheet ActionSheet library, written for this app: only the
// members the app calls. The sheet is a support DialogFragment showing a plain list dialog.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A list of "other" buttons plus a cancel button. Choosing item i calls
 * {@link ActionSheetListener#onOtherButtonClick} with i, then {@link ActionSheetListener#onDismiss}
 * with isCancel false; the cancel button, back or a touch outside give onDismiss with isCancel
 * true. The tag set on the builder is the fragment's tag, so {@link #getTag()} returns it.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    private String[] otherTitles;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    private boolean otherChosen;

    /** The context is not used for views (callers pass the application context). */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its builder's settings: nothing to show.
        if (otherTitles == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(otherTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        otherChosen = true;
                        if (listener != null) listener.onOtherButtonClick(ActionSheet.this, which);
                    }
                })
                .setNegativeButton(cancelTitle, null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && otherTitles != null) listener.onDismiss(this, !otherChosen);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String cancelTitle = "Cancel";
        private String[] otherTitles = new String[0];
        private String tag;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /** Commits the fragment; the dialog appears once the main looper runs the transaction. */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.cancelTitle = cancelTitle;
            sheet.otherTitles = otherTitles;
            sheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
            sheet.listener = listener;
            sheet.show(fragmentManager, tag);
            return sheet;
        }
    }
}
