/*
 * Wraps an AlertDialog.Builder in chained setters: setText and setButton fill the builder, and
 * show builds and displays the dialog. The dialog object itself listens to both buttons and hands
 * each click on with the number it was created with, so one listener can serve several dialogs and
 * still tell them apart.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的提示框。which 是创建时给的编号，position 是点击的按钮：第一个为
 * DialogInterface.BUTTON_POSITIVE(-1)，第二个为 BUTTON_NEGATIVE(-2)
 */
public class GameDialog implements DialogInterface.OnClickListener {

    public interface OnButtonClickListener {
        void onButtonClick(int which, int position);
    }

    private final AlertDialog.Builder builder;
    private final int which;
    private OnButtonClickListener listener;

    public GameDialog(Context context, int which) {
        this.builder = new AlertDialog.Builder(context);
        this.which = which;
    }

    public GameDialog setText(String text) {
        builder.setMessage(text);
        return this;
    }

    public GameDialog setButton(String first, String second) {
        // Both buttons share this object as their listener, so onClick tells them apart only by
        // the position argument.
        builder.setPositiveButton(first, this).setNegativeButton(second, this);
        return this;
    }

    public GameDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // The listener is read at click time, so it may be set after show; with none set, a click
        // only dismisses the dialog, as AlertDialog buttons do.
        if (listener != null) {
            listener.onButtonClick(which, position);
        }
    }
}
