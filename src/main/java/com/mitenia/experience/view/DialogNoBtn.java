package com.mitenia.experience.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.mitenia.experience.R;

/**
 * A notice dialog without buttons; like any AlertDialog it closes on back or a touch outside.
 */
public class DialogNoBtn {

    public static void showDialog(Context context, String content) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Must come after show(), which sets up the dialog's own content.
        window.setContentView(R.layout.dialog_no_btn);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_dialog_content);
        tvContent.setText(content);
    }
}
