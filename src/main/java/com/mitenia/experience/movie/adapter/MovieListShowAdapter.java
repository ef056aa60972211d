/*
 * Shows one row per show, each a poster and a title from the item_movie_list layout. For each row,
 * getView looks up the show's id in posterHashMap. On a hit it uses the entry's video name and a
 * local poster file; on a miss it uses the show's own name and poster URI. The default background
 * is set before each asynchronous load through Universal Image Loader, so a recycled row does not
 * keep the previous show's poster while the new one loads.
 */
package com.mitenia.experience.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitenia.experience.R;
import com.mitenia.experience.bean.PosterBean;
import com.mitenia.experience.bean.ShowBean;

import java.util.HashMap;
import java.util.List;

public class MovieListShowAdapter extends BaseAdapter {

    private Context context;
    private List<ShowBean.ShowsBean> showsEntityList;
    /**
     * Keyed by show id; each PosterBean's poster path is read as a local file path.
     */
    HashMap<String, PosterBean> posterHashMap;


    public MovieListShowAdapter(Context context, List<ShowBean.ShowsBean> showsEntityList, HashMap<String, PosterBean> posterHashMap) {
        this.context = context;
        this.showsEntityList = showsEntityList;
        this.posterHashMap = posterHashMap;
    }

    @Override
    public int getCount() {
        return showsEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return showsEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_list, null);
            viewHodler = new ViewHodler();
            viewHodler.iv = (ImageView) convertView.findViewById(R.id.iv_movie_poster);
            viewHodler.tv = (TextView) convertView.findViewById(R.id.tv_movie_title);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // The size check only skips the lookup when the map is empty. An id that is missing, or
        // mapped to null, goes to the else branch. Example: with the map {"a1": poster}, a row
        // with id "a1" takes this branch and a row with id "b2" takes the other.
        if (posterHashMap.size() > 0 && posterHashMap.get(showsEntityList.get(position).getId()) != null) {
            PosterBean poster = posterHashMap.get(showsEntityList.get(position).getId());
            viewHodler.tv.setText(poster.getVideoName());
            viewHodler.iv.setImageResource(R.mipmap.movie_list_default_bg);
            ImageLoader.getInstance().displayImage("file://" + poster.getPosterPath(), viewHodler.iv);
        } else {
            viewHodler.tv.setText(showsEntityList.get(position).getName());
            viewHodler.iv.setImageResource(R.mipmap.movie_list_default_bg);
            // getPoster is handed to the loader unchanged, so it must already be a URI the loader
            // accepts.
            ImageLoader.getInstance().displayImage(showsEntityList.get(position).getPoster(), viewHodler.iv);
        }

        return convertView;
    }

    static class ViewHodler {
        ImageView iv;
        TextView tv;
    }
}
