/*
 * Shows one row per video, with the row layout chosen by isVertical when the adapter is built.
 * Vertical mode uses item_movie_list with a poster and a title. Otherwise
 * item_movie_list_landscape adds an actor line. For each row, getView looks up the video id in
 * posterHashMap. A hit uses the entry's name, actor and local poster file; a miss falls back to
 * the video's title and thumbnail URI. The default background is set before each asynchronous
 * image load, so recycled rows never show a stale poster during loading.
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
import com.mitenia.experience.bean.VideoBean;

import java.util.HashMap;
import java.util.List;

public class MovieListVideoAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean.VideosBean> videoBeanList;
    private HashMap<String, PosterBean> posterHashMap;
    /**
     * Fixed for the adapter's lifetime, so every recycled row comes from the same layout. tvActor
     * is found only in landscape mode and stays null in vertical mode; every access to it is
     * guarded by !isVertical.
     */
    private boolean isVertical;


    public MovieListVideoAdapter(Context context, List<VideoBean.VideosBean> videoBeanList, HashMap<String, PosterBean> posterHashMap, boolean isVertical) {
        this.context = context;
        this.videoBeanList = videoBeanList;
        this.posterHashMap = posterHashMap;
        this.isVertical = isVertical;
    }

    @Override
    public int getCount() {
        return videoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            // Both layouts are expected to use the same ids for the poster and the title; the
            // landscape layout also has tv_movie_actor.
            if (isVertical) {
                convertView = View.inflate(context, R.layout.item_movie_list, null);
                viewHodler.iv = (ImageView) convertView.findViewById(R.id.iv_movie_poster);
                viewHodler.tv = (TextView) convertView.findViewById(R.id.tv_movie_title);
            } else {
                convertView = View.inflate(context, R.layout.item_movie_list_landscape, null);
                viewHodler.iv = (ImageView) convertView.findViewById(R.id.iv_movie_poster);
                viewHodler.tv = (TextView) convertView.findViewById(R.id.tv_movie_title);
                viewHodler.tvActor = (TextView) convertView.findViewById(R.id.tv_movie_actor);
            }

            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // Entries missing from the map, or mapped to null, take the fallback branch; an empty map
        // skips the lookup entirely.
        if (posterHashMap.size() > 0 && posterHashMap.get(videoBeanList.get(position).getId()) != null) {
            PosterBean poster = posterHashMap.get(videoBeanList.get(position).getId());
            viewHodler.tv.setText(poster.getVideoName());
            viewHodler.iv.setImageResource(R.mipmap.movie_list_default_bg);
            ImageLoader.getInstance().displayImage("file://" + poster.getPosterPath(), viewHodler.iv);
            if (!isVertical) {
                viewHodler.tvActor.setText(poster.getActor());
            }
        } else {
            viewHodler.tv.setText(videoBeanList.get(position).getTitle());
            viewHodler.iv.setImageResource(R.mipmap.movie_list_default_bg);
            ImageLoader.getInstance().displayImage(videoBeanList.get(position).getThumbnail(), viewHodler.iv);
            if (!isVertical) {
                // Clearing the actor text matters because a recycled landscape row may still show
                // the previous video's actor.
                viewHodler.tvActor.setText("");
            }
        }

        return convertView;
    }

    static class ViewHodler {
        ImageView iv;
        TextView tv;
        TextView tvActor;
    }
}
