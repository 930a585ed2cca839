/*
 * Builds and at once shows a non-cancelable dialog from layout_button_dialog, with a title text, a
 * description, an icon frame, a close image and a confirm button. The setters change these views
 * on the live dialog, and setTheme hides groups of them. Both buttons report clicks only to the
 * registered OnButtonListener, passing this wrapper back so the handler can close it.
 */
package com.welvatro.xssh.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.R;

import xtom.frame.XtomObject;

/**
 * 类似IOS的提示框
 */
public class ButtonDialog extends XtomObject {
    private Dialog mDialog;

    private ViewGroup mContent;
    private TextView textview, tvDesc;
    private Button btnSure;
    private ImageView btnClose, btnIcon;
    private FrameLayout flIcon;
    private LinearLayout content;
    /**
     * setTheme compares against the literals 2 and 3, which equal OT and OTC; ITD or any other
     * value leaves every view as it is.
     */
    public static final int ITD = 1;
    public static final int OT = 2;
    public static final int OTC = 3;

    public ButtonDialog(final Context mContext) {
        mDialog = new Dialog(mContext, R.style.dialog);
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_button_dialog, null);
        // mContent and content point to the same LinearLayout: setView clears it through one name,
        // and the background setter uses the other.
        mContent = content = (LinearLayout) dialogView.findViewById(R.id.content);
        btnClose = (ImageView) dialogView.findViewById(R.id.btn_close);
        btnIcon = (ImageView) dialogView.findViewById(R.id.btn_icon);
        textview = (TextView) dialogView.findViewById(R.id.textview);
        tvDesc = (TextView) dialogView.findViewById(R.id.tv_desc);
        btnSure = (Button) dialogView.findViewById(R.id.btn_sure);
        flIcon = (FrameLayout) dialogView.findViewById(R.id.fl_icon);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing; neither button dismisses the dialog
                // on its own, so the handler must call cancel().
                if (buttonListener != null)
                    buttonListener.onCloseButtonClick(ButtonDialog.this);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonListener != null)
                    buttonListener.onSureButtonClick(ButtonDialog.this);
            }
        });
        // Back presses and outside touches do not close the dialog unless setCancelable(true) is
        // called later.
        mDialog.setCancelable(false);

        mDialog.setContentView(dialogView);
        // The dialog is shown inside the constructor, so every later setter edits a dialog that is
        // already on screen.
        mDialog.show();

    }

    /**
     * Puts v in place of the dialog's whole content, its buttons too.
     */
    public void setView(View v) {
        mContent.removeAllViews();
        mContent.addView(v);
    }

    public void setText(String text) {
        textview.setText(text);
    }

    public void setText(Spanned spanned) {
        textview.setText(spanned);
    }

    public void setText(int textID) {
        textview.setText(textID);
    }

    public void setDesc(String text) {
        tvDesc.setText(text);
    }

    public void setDesc(int textID) {
        tvDesc.setText(textID);
    }

    /**
     * @param type 2：只保留确定按钮  3：隐藏图标和描述
     */
    public void setTheme(int type){
        // Hidden views are never made visible again, so calls add up: type 3 after type 2 still
        // leaves the close button hidden.
        if(type==2){
            flIcon.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
        }else if (type==3) {
            flIcon.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
        }
    }

    public void setButtonText(String text) {
        btnSure.setText(text);
    }

    public void setButtonText(int textID) {
        btnSure.setText(textID);
    }


    public void setRightButtonTextColor(int color) {
        btnSure.setTextColor(color);
    }

    public void setContentResource(int resource) {
        content.setBackgroundResource(resource);
    }

    public void setButtonResource(int resource) {
        btnSure.setBackgroundResource(resource);
    }

    public void setCloseResource(int resource) {
        btnClose.setBackgroundResource(resource);
    }

    /**
     * Sets the background of the icon frame, not of the btnIcon image inside it.
     */
    public void setIconResource(int resource) {
        flIcon.setBackgroundResource(resource);
    }

    public void setCancelable(boolean isCancel) {
        mDialog.setCancelable(isCancel);
    }

    /**
     * Needed only to show the dialog again after cancel, since the constructor already shows it.
     */
    public void show() {
        mDialog.show();
    }

    public void cancel() {
        mDialog.cancel();
    }

    private OnButtonListener buttonListener;

    public OnButtonListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(OnButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public static interface OnButtonListener {
        /**
         * Called when the close button has been clicked
         */
        void onCloseButtonClick(ButtonDialog dialog);

        /**
         * Called when the sure button has been clicked
         */
        void onSureButtonClick(ButtonDialog dialog);
    }

    /**
     * Returns the title TextView itself, for changes the setText overloads do not cover.
     */
    public TextView getText() {
        return textview;
    }
}
