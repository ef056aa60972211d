/*
 * Wraps an AlertDialog that shows a custom layout with a message and two buttons. The view is
 * inflated once in the constructor, so text and click listeners can be set before or after show.
 * Each show builds a new AlertDialog and moves the same view into it, and dismiss closes only the
 * most recently built one. The listeners do not close the dialog themselves, so callers call
 * dismiss.
 */
package com.mitenia.experience.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mitenia.experience.R;

public class DialogTwoBtn {
    private Context context;
    private AlertDialog dialog;
    private Button btnY;
    private Button btnN;
    private TextView tvMessage;
    private View view;

    public DialogTwoBtn(Context context) {
        this.context = context;
        // Inflated with no parent; the view is attached to a dialog window later, in show.
        view = View.inflate(context, R.layout.dialog_two_btn, null);
        btnY = (Button) view.findViewById(R.id.btn_dialog_confirm);
        btnN = (Button) view.findViewById(R.id.btn_dialog_cancel);
        tvMessage = (TextView) view.findViewById(R.id.tv_dialog_content);

    }

    /**
     * 设置弹窗内容
     */
    public void setContent(String content) {
        tvMessage.setText(content);
    }

    /**
     * 给第一个按钮设置事件
     */
    public void setBtnYOnClick(View.OnClickListener onClick) {
        // findViewById returns null if the layout lacks the id; in that case the listener is
        // silently dropped.
        if (btnY != null) {
            btnY.setOnClickListener(onClick);
        }
    }

    /**
     * 给第二个按钮设置事件
     */
    public void setBtnNOnClick(View.OnClickListener onClick) {
        if (btnN != null) {
            btnN.setOnClickListener(onClick);
        }
    }


    /**
     * 显示对话框
     */
    public void show() {
        if (context != null) {
            // Each call replaces the dialog field, so dismiss acts only on the latest dialog.
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            // Must come after show(), because AlertDialog sets up its own content when shown,
            // which would replace a view set earlier. The reused view first leaves the previous
            // dialog's window.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            window.setContentView(view);
        }
    }

    /**
     * 取消对话框
     */
    public void dismiss() {
        // Before the first show, dialog is null and this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
