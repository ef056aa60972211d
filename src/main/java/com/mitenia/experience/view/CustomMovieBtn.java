/*
 * A compound button view that inflates an icon-and-label layout, fills both from its XML
 * attributes, and offers setters to change them later.
 */
package com.mitenia.experience.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenia.experience.R;

public class CustomMovieBtn extends FrameLayout {

    private TextView tv;
    private ImageView iv;

    /**
     * The int overload takes a string resource id, not a number to display.
     */
    public void setText(int text) {
        tv.setText(text);
    }
    public void setText(String text) {
        tv.setText(text);
    }
    public void setImage(int image) {
        iv.setImageResource(image);
    }

    public CustomMovieBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray must be recycled once its values are read, which happens at the end of
        // the constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomMovieBtn);
        LayoutInflater.from(context).inflate(R.layout.layout_movie_btn, this);
        iv = findViewById(R.id.iv_category_icon);
        tv = findViewById(R.id.tv_category_text);
        // 属性下标0为文字,1为图标
        tv.setText(typedArray.getString(0));
        iv.setImageResource(typedArray.getResourceId(1, 0));
        typedArray.recycle();
    }

}
