/*
 * Feeds a sticky-header grid with viewing-history records. Each record is a cell with a poster, a
 * title and a progress line, and records are grouped under date headers. The grid calls
 * getHeaderId to group positions and getHeaderView to draw each header, using the record at that
 * position. Posters come from a local file when poster_large is set, otherwise from the poster
 * URI. One shared listener puts in a failure image when a load fails.
 */
package com.mitenia.experience.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mitenia.experience.R;
import com.mitenia.experience.bean.YoukuRecordsDb;
import com.mitenia.experience.utils.TimeUtils;
import com.youku.player.util.PlayerUtil;

import java.util.List;

public class MovieRecordAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context context;
    private List<YoukuRecordsDb> recordsDbList;

    public MovieRecordAdapter(Context context, List<YoukuRecordsDb> recordsDbList) {
        this.context = context;
        this.recordsDbList = recordsDbList;
    }

    @Override
    public long getHeaderId(int position) {
        // The id comes straight from the record and is not computed here, so grouping follows
        // whatever headerId values the records were given.
        return recordsDbList.get(position).headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderViewHolder();
            convertView = View.inflate(context, R.layout.item_movie_record_header, null);
            headerHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the last_time of the record at the header's position, formatted by
        // TimeUtils.paserTime with a year, month, day and full weekday pattern.
        String strDate = TimeUtils.paserTime(recordsDbList.get(position).last_time, "yyyy年MM月dd日  EEEE");
        headerHolder.tv.setText(strDate);
        return convertView;
    }

    @Override
    public int getCount() {
        return recordsDbList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordsDbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_movie_record_sections, null);
            viewHolder.iv = convertView.findViewById(R.id.iv_movie_poster);
            viewHolder.tv = convertView.findViewById(R.id.tv_movie_title);
            viewHolder.tvRecord= convertView.findViewById(R.id.tv_movie_record);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(recordsDbList.get(position).poster_large)) {
            ImageLoader.getInstance().displayImage("file://" + recordsDbList.get(position).poster_large, viewHolder.iv, listener);
        } else {
            ImageLoader.getInstance().displayImage(recordsDbList.get(position).poster, viewHolder.iv, listener);
        }

        viewHolder.tv.setText(recordsDbList.get(position).title);

        // A record with more than one episode shows the episode reached: all_episodes 20 and
        // current_episode 5 gives "看至5集". A single video instead shows current_duration formatted
        // by PlayerUtil.getFormatTime.
        if (recordsDbList.get(position).all_episodes > 1) {
            String duration = "看至" + recordsDbList.get(position).current_episode + "集";
            viewHolder.tvRecord.setText(duration);
        } else {
            String duration = "看至" + PlayerUtil.getFormatTime(recordsDbList.get(position).current_duration);
            viewHolder.tvRecord.setText(duration);
        }
        return convertView;
    }

    /**
     * Shared by every cell. Only the failure callback acts, and its cast holds because getView
     * always passes an ImageView to displayImage.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView iv = (ImageView) view;
            // Replaces a missing poster with a fixed failure image rather than leaving whatever
            // the recycled cell last showed.
            iv.setImageResource(R.mipmap.movie_record_failed);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    public static class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public TextView tvRecord;
    }

    public static class HeaderViewHolder {
        public TextView tv;
    }
}
