/*
 * Shows one row per MovieCategoryBean in a list or grid, each row an icon and a label built from
 * the item_movie_category layout. The view system calls getCount, getItem and getView. getView
 * inflates a row only when no recycled row is offered, and stores that row's two child views in a
 * holder kept as its tag. The adapter reads the caller's list directly and keeps no copy.
 */
package com.mitenia.experience.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.bean.MovieCategoryBean;

import java.util.List;

public class MovieCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself; its size and order define the rows each time getCount and getView
     * run.
     */
    private List<MovieCategoryBean> movieCategoryList;


    public MovieCategoryAdapter(Context context, List<MovieCategoryBean> movieCategoryList) {
        this.context = context;
        this.movieCategoryList = movieCategoryList;
    }

    @Override
    public int getCount() {
        return movieCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return movieCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // A null convertView means no recycled row is available; the holder set as the tag lets
        // later calls for that row skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_category, null);
            viewHodler = new ViewHodler();
            viewHodler.iv = (ImageView) convertView.findViewById(R.id.iv_classify_icon);
            viewHodler.tv = (TextView) convertView.findViewById(R.id.tv_classify_text);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // getName yields an int, and setText with an int looks it up as a string resource. 0 is
        // never a valid resource id, so that case clears the label instead, which also wipes the
        // text a recycled row still carries.
        if (movieCategoryList.get(position).getName() != 0) {
            viewHodler.tv.setText(movieCategoryList.get(position).getName());
        } else {
            viewHodler.tv.setText("");
        }
        viewHodler.iv.setImageResource(movieCategoryList.get(position).getImage());

        return convertView;
    }

    /**
     * Caches the icon and label views of one row and travels with the row as its tag.
     */
    static class ViewHodler {
        ImageView iv;
        TextView tv;
    }
}
