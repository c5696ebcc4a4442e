// Stand-in for the com.bigkoo.pickerview MyOptionsPickerView, written for this app: only the
// members the app calls, shown as a single-choice list dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/** Shows the entries in a titled list; choosing one passes its index to the listener. */
public class MyOptionsPickerView {

    public interface OnOptionsSelectListener {
        /** options1 is the chosen index; the other two are always 0 (one column only). */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<String> items = new ArrayList<>();
    private String title;
    private boolean cyclic;
    private int selected;
    private OnOptionsSelectListener listener;

    /** context must be an Activity: the dialog is built from it. */
    public MyOptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<String> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Only remembered: a list does not wrap around. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        if (listener != null) listener.onOptionsSelect(which, 0, 0);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
