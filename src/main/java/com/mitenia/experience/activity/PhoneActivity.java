/*
 * Shows the service number and a short text, both from string resources, and on the call button
 * opens the dialer with that number filled in; ACTION_DIAL only opens the dialer, so nothing is
 * dialled until the user confirms there.
 */
package com.mitenia.experience.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitenia.experience.R;

/**
 * 电话页面: shows the service number and dials it.
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so onClick can tell the call button apart from any other view it is
     * registered on.
     */
    private Button btnCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        TextView tvNumber = (TextView) findViewById(R.id.tv_phone_number);
        TextView tvContent = (TextView) findViewById(R.id.tv_phone_content);
        btnCall = (Button) findViewById(R.id.btn_phone_call);
        tvNumber.setText(R.string.phone_number);
        tvContent.setText(R.string.phone_content);
        btnCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCall) {
            // The number comes from the same resource shown in tv_phone_number, so the shown and
            // the dialled number cannot differ.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.phone_number)));
            startActivity(intent);
        }
    }
}
