/*
 * Shows one show's episode list: the header is filled from the Bundle extra "data" in the starting
 * intent, and episodes load into a paging grid, 20 per page, as the user scrolls. Each page is
 * read from ACache under the key showId_page, or fetched from the video-list endpoint with OkHttp
 * and cached when no entry is found. Both paths hand the parsed VideoBean to the handler, which
 * appends the videos, advances the page counter and ends the grid's loading state. Tapping a
 * loaded episode opens PlayerActivity with the show details and the episode number.
 */
package com.mitenia.experience.movie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitenia.experience.R;
import com.mitenia.experience.activity.BaseActivity;
import com.mitenia.experience.bean.VideoBean;
import com.mitenia.experience.config.AppConfig;
import com.mitenia.experience.movie.adapter.MovieEpisodeAdapter;
import com.mitenia.experience.tools.ACache;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.view.paginggridview.PagingGridView;
import com.mitenia.experience.youku.PlayerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MovieEpisodeActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private Button btnback;

    private ImageView ivPoster;
    private TextView tvName;
    private TextView tvDirector;
    private TextView tvArea;
    private AlignTextView tvActor;
    private AlignTextView tvContentShort; //缩减剧情简介

    private PagingGridView gridview;
    private MovieEpisodeAdapter adapter;
    View headerView;
    /**
     * Backing list shared with the adapter; only the handler appends to it, and item clicks index
     * into it by grid position.
     */
    private List<VideoBean.VideosBean> videoBeanList;

    /**
     * Kept for the activity's lifetime because the paging bound and the player extras read it
     * again after initData.
     */
    private Bundle showData;
    private String showId;
    /**
     * Chooses how long fetched pages stay in the cache.
     */
    private boolean isEnd;

    /**
     * Next page to request, starting at 1; a failed or empty page leaves it unchanged, so that
     * same page is requested again.
     */
    private int page=1; //分页加载 页数
    private ACache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_episode);
        initView();
        initData();
    }


    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        btnback = findViewById(R.id.btn_back);
        btnback.setOnClickListener(this);
        headerView = View.inflate(this, R.layout.layout_episode_header, null);
        ivPoster = headerView.findViewById(R.id.iv_episode_poster);
        tvName = headerView.findViewById(R.id.tv_movie_title);
        tvDirector = headerView.findViewById(R.id.tv_director_text);
        tvArea = headerView.findViewById(R.id.tv_area_text);
        tvActor = headerView.findViewById(R.id.tv_actor_text);
        tvContentShort = headerView.findViewById(R.id.tv_content_short);
        gridview = findViewById(R.id.gv_movie_episode);
        // The header holding the poster and details scrolls together with the episode grid.
        gridview.addHeaderView(headerView);
    }

    private void initData() {
        cache = ACache.get(this);
        videoBeanList = new ArrayList<>();
        showData = getIntent().getBundleExtra("data");
        // Without the bundle the header stays empty and no adapter or listeners are set, so the
        // grid never loads episodes.
        if (showData != null) {
            showId = showData.getString("id");
            isEnd = showData.getBoolean("isEnd");
            tvTitle.setText(showData.getString("name"));
            tvName.setText(showData.getString("name"));
            tvArea.setText("地区:" + showData.getString("area"));
            tvDirector.setText("导演:" + showData.getString("director"));
            tvActor.setText("主演:" + showData.getString("actor"));
            String description = "剧情简介:\n    "+showData.getString("description");

            // The limit counts the label prefix too: with a limit of 100 and a 150-character text,
            // the first 100 characters are shown followed by an ellipsis; a text of exactly 100
            // characters is kept whole but still gets the ellipsis.
            int descriptionLength = Integer.valueOf(getResources().getString(R.string.movie_episode_content_length));
            if (description.length() >= descriptionLength) {
                tvContentShort.setText(description.substring(0, descriptionLength) + "...\n");
            } else {
                tvContentShort.setText(description + "\n");
            }
            String posterPath = showData.getString("poster");
            // A poster value is treated as a local file path and gets the file scheme; otherwise
            // the image value is loaded as a URL.
            if (posterPath != null) {
                ImageLoader.getInstance().displayImage("file://" + posterPath, ivPoster);
            } else{ //直接展示网络图片
                ImageLoader.getInstance().displayImage(showData.getString("image"), ivPoster);
            }
            adapter = new MovieEpisodeAdapter(this,videoBeanList);
            gridview.setAdapter(adapter);
            gridview.setHasMoreItems(true);
            gridview.setPagingableListener(new PagingGridView.Pagingable() {

                @Override
                public void onLoadMoreItems() {
                    // 20 episodes per page
                    if (page<=Math.ceil(showData.getInt("updated")/20.0f)) {
                        getShowsVideoList(showId, page);
                    }else{
                        gridview.onFinishLoading(false, null);
                        if (adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks at positions past the loaded episodes are ignored; position 0 is sent
                    // as episode 1 in current_episode.
                    if (position<videoBeanList.size()) {
                        Intent intent = new Intent();
                        intent.putExtra("isFromLocal", false);
                        intent.putExtra("title", showData.getString("name"));
                        intent.putExtra("show_id", showId);
                        intent.putExtra("youku_id", videoBeanList.get(position).getId());
                        // The network image goes out as poster and the local poster path as
                        // poster_large, which is null when no path was passed.
                        intent.putExtra("poster", showData.getString("image"));
                        intent.putExtra("poster_large", showData.getString("poster"));
                        intent.putExtra("current_episode", position+1);
                        intent.putExtra("all_episodes", showData.getInt("updated"));
                        intent.setClass(MovieEpisodeActivity.this, PlayerActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v==btnback) {
            finish();
        }
    }

    private void getShowsVideoList(final String showId, final int page){
        // The key joins show id and page, so show id abc and page 2 give abc_2; a missing or empty
        // JSON entry falls through to the network request.
        JSONObject cacheJsonObject = cache.getAsJSONObject(showId+"_"+page);
        if (cacheJsonObject!=null&&cacheJsonObject.length()!=0) {
            Gson gson = new Gson();
            VideoBean videoBean = gson.fromJson(cacheJsonObject.toString(), VideoBean.class);
            // The parameter is compared with the current show id, and a mismatch drops the result
            // without sending a message.
            if (this.showId.equals(showId)) {
                // Posting through the handler keeps list and adapter changes on the handler's
                // thread; arg1 carries the page so a page without videos can have its cache entry
                // removed.
                Message msg = handler.obtainMessage();
                msg.obj = videoBean;
                msg.what = 2;
                msg.arg1 = page;
                handler.sendMessage(msg);
            }
        }else {
            // A new client is built for every page request.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(AppConfig.YOUKU_SHOWS_VIDEOLIST + "?client_id=" + AppConfig.YOUKU_CLIENT_ID + "&show_id="+showId+"&page="+page)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.v("getShowsVideoList:  onFailure");
                    // Handled as a page without videos, so the next scroll asks for it again.
                    Message msg = handler.obtainMessage();
                    // No obj is set, so handleMessage takes its empty branch, removes this page's
                    // cache entry and ends loading.
                    msg.what = 2;
                    msg.arg1 = page;
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    L.v("getShowsVideoList:  onResponse");
                    Gson gson = new Gson();
                    // The raw body is cached before its videos are checked, so a body without
                    // videos is cached too; handleMessage removes that entry again.
                    String str = response.body().string();
                    VideoBean videoBean;
                    try {
                        videoBean = gson.fromJson(str, VideoBean.class);
                    } catch (JsonSyntaxException e) {
                        // A body that is not JSON counts as a failed request and is not cached.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    // finished shows are cached for a week, ongoing ones for a day
                    if (isEnd) {
                        cache.put(showId+"_"+page, str, 604800);
                    }else {
                        cache.put(showId+"_"+page, str, 86400);
                    }
                    // This runs on OkHttp's callback thread, so the result is only passed on
                    // through the handler and never applied to the views here.
                    if (MovieEpisodeActivity.this.showId.equals(showId)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = videoBean;
                        msg.what = 2;
                        msg.arg1 = page;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Created in a field initializer, so the no-argument constructor binds it to the looper of the
     * main thread, where activities are created; every grid and list update passes through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 2 is the only one sent, by the cache path, the network path and the failure
            // path alike.
            if (msg.what == 2) {
                VideoBean videoBean = (VideoBean)msg.obj;
                if (videoBean!=null&&videoBean.getVideos()!=null) {
                    videoBeanList.addAll(videoBean.getVideos());
                    adapter.notifyDataSetChanged();
                    // The page number advances only here, after a page's videos have been added,
                    // so the next onLoadMoreItems asks for the following page.
                    page++;
                }else {
                    // Dropping the entry stops a page without videos being served from cache on
                    // its next request. The page stays, so the next scroll asks for it again.
                    cache.remove(showId+"_"+msg.arg1);
                }
                // Called with true whether or not videos arrived; only onLoadMoreItems passes
                // false, once page exceeds the episode bound.
                gridview.onFinishLoading(true, null);
            }
        }
    };
}
