/*
 * Feeds an AdapterView one numbered cell per element of the list it is given; the list is kept by
 * reference, so changes to it appear after notifyDataSetChanged, and the cells never show titles
 * or thumbnails.
 */
package com.mitenia.experience.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.bean.VideoBean;

import java.util.List;

/**
 * Adapter for a show's episodes. Each cell shows the episode's number, its position plus one.
 */
public class MovieEpisodeAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean.VideosBean> videoBeanList;

    public MovieEpisodeAdapter(Context context, List<VideoBean.VideosBean> videoBeanList) {
        this.context = context;
        this.videoBeanList = videoBeanList;
    }

    @Override
    public int getCount() {
        // A null list makes this throw, while an empty list gives no cells.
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
        // A recycled cell is reused and the layout is inflated only for new ones; the text is set
        // after either path, so a reused cell never keeps an old number.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_episode, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(String.valueOf(position + 1));
        return convertView;
    }
}
