/*
 * Shows the titles of one category in a paging grid. onCreate reads the category and, when online,
 * queries Bmob. The first matching record's newline-separated ids are grouped into comma-joined
 * batches in movieList, and the record's episode flag picks either the show path or the video
 * path. Each batch is read from the cache or requested with OkHttp, then posted to handler. On the
 * main thread, handler appends the batch, creates the adapter on the first batch and advances
 * page. getPoster fills posterMap in the background from poster files, and both adapters read that
 * map.
 */
package com.mitenia.experience.movie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.baseproject.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mitenia.experience.R;
import com.mitenia.experience.activity.BaseActivity;
import com.mitenia.experience.bean.MovieList;
import com.mitenia.experience.config.AppConfig;
import com.mitenia.experience.bean.PosterBean;
import com.mitenia.experience.bean.ShowBean;
import com.mitenia.experience.bean.VideoBean;
import com.mitenia.experience.movie.adapter.MovieListShowAdapter;
import com.mitenia.experience.movie.adapter.MovieListVideoAdapter;
import com.mitenia.experience.tools.ACache;
import com.mitenia.experience.tools.AliyunTools;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.utils.NetUtils;
import com.mitenia.experience.view.paginggridview.PagingGridView;
import com.mitenia.experience.youku.PlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Lists the titles of one category. The Youku ids come from a Bmob MovieList record. Details are
 * fetched in batches of up to 20 ids per page through the Youku batch APIs. Each page's raw JSON
 * from a successful response is cached under the key "<category>_<page>".
 */
public class MovieListActivity extends BaseActivity implements View.OnClickListener {
    private PagingGridView gridview;
    /**
     * Only one of these two lists is created, by initShowData or initVideoData, depending on the
     * record's episode flag. The other stays null for the life of the activity.
     */
    private List<ShowBean.ShowsBean> showBeanList;
    private List<VideoBean.VideosBean> videoBeanList;
    private MovieListShowAdapter showAdapter;
    private MovieListVideoAdapter videoAdapter;
    private Button btnBack;
    private TextView tvTitle;
    private TextView tvLoadingFailed;
    private String category;
    private LinearLayout llLoadingMovie;
    /**
     * Each entry is one batch of up to 20 Youku ids joined by commas, used as the show_ids or
     * video_ids query value. The entry at index page is the next batch to load.
     */
    private List<String> movieList;
    /**
     * Keyed by the text before the first underscore of a poster file name. The same map object is
     * handed to whichever adapter is built, so entries merged later by getPoster show up after a
     * notifyDataSetChanged.
     */
    private HashMap<String, PosterBean> posterMap = new HashMap<>();
    private ACache cache;
    /**
     * Read from the Bmob record only on the video path, and passed to MovieListVideoAdapter when
     * it is built.
     */
    private boolean isVertical;
    /**
     * Number of batches delivered so far. It is both the index into movieList and the suffix of
     * the cache key. Only handler increments it, on the main thread, after a batch has reached the
     * adapter.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        // The category is used as the title text, the Bmob filter value, the cache key prefix and
        // a folder name in the poster path.
        category = getIntent().getStringExtra("category");
        cache = ACache.get(MovieListActivity.this);
        initView();
        // Without internet no query is made, and the failure view shows the given message instead
        // of the layout's default text.
        if (Util.hasInternet()) {
            getYoukuId();
        } else {
            setError("网络异常，请重新连接网络.");
        }

    }

    private void initView() {
        gridview = (PagingGridView) findViewById(R.id.pull_refresh_grid);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llLoadingMovie = (LinearLayout) findViewById(R.id.ll_loading_center);
        tvLoadingFailed = (TextView) findViewById(R.id.tv_loading_failed);
        tvTitle.setText(category);
        btnBack.setOnClickListener(this);
    }

    /**
     * The listener runs when the grid scrolls to its end. It loads the batch at index page, or,
     * once page equals movieList.size(), calls onFinishLoading(false, null) so the grid stops
     * asking for more.
     */
    private void initShowData() {
        showBeanList = new ArrayList<>();
        gridview.setHasMoreItems(true);
        gridview.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (page < movieList.size()) {
                    getShowBatchById(movieList.get(page), category);
                } else {
                    gridview.onFinishLoading(false, null);
                    if (showAdapter != null) {
                        showAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Same paging setup as initShowData, but for video batches delivered as message 1.
     */
    private void initVideoData() {
        videoBeanList = new ArrayList<>();
        gridview.setHasMoreItems(true);
        gridview.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (page < movieList.size()) {
                    getVideosBatchById(movieList.get(page), category);
                } else {
                    gridview.onFinishLoading(false, null);
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Groups ids into batches of 20. With 45 ids, a batch closes at i = 19, at i = 39 and at the
     * last index 44, giving three entries of 20, 20 and 5 ids.
     */
    private void initYoukuIds(String[] ids) {

        movieList = new ArrayList<>();
        String id = "";
        for (int i = 0; i < ids.length; i++) {
            id = id + ids[i] + ",";
            if (i % 20 == 19 || i == ids.length - 1) {
                // Drops the trailing comma left by the loop, so "a,b," becomes "a,b".
                movieList.add(id.substring(0, id.length() - 1));
                id = "";
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btnBack) {
            finish();
        }
    }

    /**
     * 获取优酷ID
     */
    private void getYoukuId() {
        BmobQuery<MovieList> query = new BmobQuery<MovieList>();
        query.addWhereEqualTo("category", category);
        // findObjects returns at once, and the result arrives later in onSuccess or onError.
        query.findObjects(this, new FindListener<MovieList>() {
            @Override
            public void onSuccess(List<MovieList> list) {
                L.v("getYoukuId  onSuccess");
                // The loading view is shown before the result is checked. An empty result then
                // replaces it with the failure view through setError.
                setLoading(true);
                if (list != null && list.size() != 0) {
                    // Only the first matching record is used, and its youkuId field holds one id
                    // per line.
                    initYoukuIds(list.get(0).getYoukuId().split("\n"));
                    L.v("movieList:   " + movieList.get(0));
                    // The first batch is requested directly while page is 0. Later batches come
                    // through the paging listener installed by the init method just before.
                    if (list.get(0).isEpisode()) {
                        initShowData();
                        getShowBatchById(movieList.get(0), category);
                    } else {
                        isVertical = list.get(0).isVertical();
                        initVideoData();
                        getVideosBatchById(movieList.get(0), category);
                    }
                    // The same relative prefix names the remote folder and the local folder under
                    // the cache directory that getPoster reads.
                    String prefix = "poster/" + list.get(0).getParent() + "/" + category + "/";
                    getPoster(prefix, getCacheDir() + "/" + prefix);
                } else {
                    setError();
                }
            }

            @Override
            public void onError(int i, String s) {
                L.v("getYoukuId  onError");
                setError();
            }
        });
    }

    /**
     * Created without a Looper during field initialisation, so it runs on the thread that built
     * the activity. OkHttp callbacks arrive on background threads, and all list and adapter
     * changes go through here. Message 0 carries a ShowBean, message 1 carries a VideoBean, and
     * message 2 tells of a failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShowBean showBean = (ShowBean) msg.obj;
                if (showBean.getShows() != null) {
                    showBeanList.addAll(showBean.getShows());
                }
                if (showAdapter == null) {
                    showAdapter = new MovieListShowAdapter(MovieListActivity.this, showBeanList, posterMap);
                    gridview.setAdapter(showAdapter);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent it = new Intent(MovieListActivity.this, MovieEpisodeActivity.class);
                            Bundle data = new Bundle();
                            data.putString("id", showBeanList.get(position).getId());
                            data.putString("name", showBeanList.get(position).getName());
                            data.putString("episode_count", showBeanList.get(position).getEpisode_count());
                            // A missing area is passed on as an empty string rather than left out
                            // of the bundle.
                            if (showBeanList.get(position).getArea() == null) {
                                data.putString("area", "");
                            } else {
                                data.putString("area", showBeanList.get(position).getArea());
                            }
                            data.putString("description", showBeanList.get(position).getDescription());

                            // At most two directors are kept. The first name is stored as is;
                            // after the second is appended, split("/") gives at least one part, so
                            // the loop breaks, giving for example "A/B".
                            String director = "";
                            if (showBeanList.get(position).getAttr().getDirector() != null) {
                                for (ShowBean.ShowsBean.AttrBean.DirectorBean db : showBeanList.get(position).getAttr().getDirector()) {
                                    if (director.length() > 0) {
                                        director += "/" + db.getName();
                                        if (director.split("/").length >= 1) {
                                            break;
                                        }
                                    } else {
                                        director = db.getName();
                                    }
                                }
                            }
                            data.putString("director", director);


                            // Performers are joined with "/". When the joined text splits into 8
                            // parts, "/..." is appended and the loop stops, so at most 8 names are
                            // passed, followed by "...".
                            String actor = "";
                            if (showBeanList.get(position).getAttr().getPerformer() != null) {
                                for (ShowBean.ShowsBean.AttrBean.PerformerBean pb : showBeanList.get(position).getAttr().getPerformer()) {
                                    if (actor.length() > 0) {
                                        actor += "/" + pb.getName();
                                        if (actor.split("/").length >= 8) {
                                            actor += "/...";
                                            break;
                                        }
                                    } else {
                                        actor = pb.getName();
                                    }
                                }
                            }
                            data.putString("actor", actor);

                            // The local poster path is added only when a poster file for this show
                            // id was found by getPoster.
                            if (posterMap.get(showBeanList.get(position).getId()) != null) {
                                data.putString("poster", posterMap.get(showBeanList.get(position).getId()).getPosterPath());
                            }
                            data.putString("image", showBeanList.get(position).getPoster());

                            // Both counts are numeric strings. For example, 12 updated of 24 gives
                            // isEnd false, and 24 of 24 gives true.
                            if (Integer.valueOf(showBeanList.get(position).getEpisode_updated()) < Integer.valueOf(showBeanList.get(position).getEpisode_count())) {
                                data.putBoolean("isEnd", false);
                            } else {
                                data.putBoolean("isEnd", true);
                            }
                            data.putInt("updated", Integer.valueOf(showBeanList.get(position).getEpisode_updated()));
                            it.putExtra("data", data);
                            startActivity(it);
                        }
                    });
                } else {
                    showAdapter.notifyDataSetChanged();
                }
                setLoading(false);
                // page advances only after the batch is in the adapter, so the next scroll
                // requests the following batch. onFinishLoading(true, ...) keeps paging on, and
                // the listener decides when the list has ended.
                page++;
                gridview.onFinishLoading(true,null);
            } else if (msg.what == 1) {
                VideoBean videoBean = (VideoBean) msg.obj;
                if (videoBean.getVideos() != null) {
                    videoBeanList.addAll(videoBean.getVideos());
                }
                if (videoAdapter == null) {
                    videoAdapter = new MovieListVideoAdapter(MovieListActivity.this, videoBeanList, posterMap, isVertical);
                    gridview.setAdapter(videoAdapter);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Clicks at positions past the list, such as the grid's loading
                            // footer, are ignored.
                            if (position < videoBeanList.size()) {
                                Intent intent = new Intent();
                                intent.putExtra("isFromLocal", false);
                                intent.putExtra("title", videoBeanList.get(position).getTitle());
                                intent.putExtra("youku_id", videoBeanList.get(position).getId());

                                // A standalone video is opened with zero episode counts.
                                intent.putExtra("updated_episodes", 0);
                                intent.putExtra("current_episode", 0);
                                intent.putExtra("all_episodes", 0);

                                intent.putExtra("poster", videoBeanList.get(position).getThumbnail());
                                // poster_large is an empty string whenever no poster file matches
                                // this video id.
                                if (posterMap.size() <= 0) {
                                    intent.putExtra("poster_large", "");
                                } else {
                                    PosterBean spb = posterMap.get(videoBeanList.get(position).getId());
                                    if (spb == null) {
                                        intent.putExtra("poster_large", "");
                                    } else {
                                        intent.putExtra("poster_large", spb.getPosterPath());
                                    }
                                }

                                intent.setClass(MovieListActivity.this, PlayerActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    videoAdapter.notifyDataSetChanged();
                }
                setLoading(false);
                page++;
                gridview.onFinishLoading(true,null);
            } else if (msg.what == 2) {
                // A failed first batch shows the failure view. A later one ends the load and keeps
                // page, so the next scroll asks for the same batch again.
                if (page == 0) {
                    setError();
                } else {
                    gridview.onFinishLoading(true, null);
                }
            }
        }
    };

    /**
     * If a non-empty JSON object is cached under "<category>_<page>", it is used. Otherwise the
     * batch is requested. Either path posts message 0, or message 2 when the request fails. A
     * result is delivered only while the activity still shows the category it was requested for.
     */
    private void getShowBatchById(final String ids, final String category) {

        // The cache key uses the current page, so the batch at index page is looked up under
        // "<category>_<page>".
        JSONObject cacheJsonObject = cache.getAsJSONObject(category + "_" + page);
        if (cacheJsonObject != null && cacheJsonObject.length() != 0) {
            Gson gson = new Gson();
            ShowBean showBean = gson.fromJson(cacheJsonObject.toString(), ShowBean.class);
            if (MovieListActivity.this.category.equals(category)) {
                Message msg = handler.obtainMessage();
                msg.obj = showBean;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } else {
            // A new client is built for every batch request.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(AppConfig.YOUKU_SHOWS_BATCH_BY_ID + "?client_id=" + AppConfig.YOUKU_CLIENT_ID + "&show_ids=" + ids)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.v("getShowBatchById:  onFailure");
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    L.v("getShowBatchById:  onResponse");
                    Gson gson = new Gson();
                    // The body is read once, on OkHttp's background thread, and the same string is
                    // both parsed and cached.
                    String str = response.body().string();
                    ShowBean showBean;
                    try {
                        showBean = gson.fromJson(str, ShowBean.class);
                    } catch (JsonSyntaxException e) {
                        // A body that is not JSON counts as a failed request and is not cached.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    // A successful response body is cached for 86400 seconds, one day, before
                    // delivery.
                    if (response.isSuccessful()) {
                        cache.put(category + "_" + page, str, 86400);
                    }
                    if (MovieListActivity.this.category.equals(category)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = showBean;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Same flow as getShowBatchById, but with the video_ids parameter, VideoBean parsing and
     * message 1.
     */
    private void getVideosBatchById(final String ids, final String category) {
        JSONObject cacheJsonObject = cache.getAsJSONObject(category + "_" + page);
        if (cacheJsonObject != null && cacheJsonObject.length() != 0) {
            Gson gson = new Gson();
            VideoBean videoBean = gson.fromJson(cacheJsonObject.toString(), VideoBean.class);
            if (MovieListActivity.this.category.equals(category)) {
                Message msg = handler.obtainMessage();
                msg.obj = videoBean;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } else {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(AppConfig.YOUKU_VIDEOS_BATCH_BY_ID + "?client_id=" + AppConfig.YOUKU_CLIENT_ID + "&video_ids=" + ids)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.v("getVideosBatchById:  onFailure");
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    L.v("getVideosBatchById:  onResponse");
                    Gson gson = new Gson();
                    String str = response.body().string();
                    VideoBean videoBean;
                    try {
                        videoBean = gson.fromJson(str, VideoBean.class);
                    } catch (JsonSyntaxException e) {
                        // A body that is not JSON counts as a failed request and is not cached.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    if (response.isSuccessful()) {
                        cache.put(category + "_" + page, str, 86400);
                    }
                    if (MovieListActivity.this.category.equals(category)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = videoBean;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Runs on an AsyncTask. In the background it may refresh the local poster folder from Aliyun
     * OSS and then indexes its files. On the main thread it merges the result into posterMap and
     * refreshes the adapter in use.
     */
    public void getPoster(final String prefix, final String path) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // Filled here and merged into posterMap on the main thread, where the adapters
                // read it.
                HashMap<String, PosterBean> posters = new HashMap<>();
                // With no stored time, lastTime stays 0, so the first run downloads whenever the
                // mobile check allows it.
                long lastTime = 0;
                String sTime = cache.getAsString(category + "_lastTime");
                if (!TextUtils.isEmpty(sTime)) {
                    lastTime = Long.valueOf(sTime);
                }
                // 1000 * 60 * 60 * 24 is 86,400,000 ms, so a download happens at most once a day
                // per category, and only when NetUtils.isMobile() returns false.
                if ((System.currentTimeMillis() - lastTime) > 1000 * 60 * 60 * 24 && !NetUtils.isMobile()) {
                    AliyunTools.downloadAliyunInfo(application.getOss(), prefix, path, lastTime);
                    // The download time is kept for 31536000 seconds, which is 365 days.
                    cache.put(category + "_lastTime", System.currentTimeMillis() + "", 31536000);
                }

                // 获取对应的海报
                File file = new File(path);
                // Creating the folder lets listFiles run on an existing directory even before any
                // download.
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // Files without an underscore are skipped. For a name such as
                        // "abc_Title_Actor.jpg", the key is "abc".
                        if (f.getName().contains("_")) {
                            String key = f.getName().substring(0, f.getName().indexOf("_"));
                            PosterBean posterBean = new PosterBean();
                            posterBean.setPosterPath(f.getAbsolutePath());
                            // The text between the first underscore and the last dot is split on
                            // "_". Here "Title_Actor" gives the name "Title" and the actor
                            // "Actor", and the actor stays unset when there is only one part.
                            String[] s = f.getName().substring(f.getName().indexOf("_") + 1, f.getName().lastIndexOf(".")).split("_");
                            posterBean.setVideoName(s[0]);
                            if (s.length > 1) {
                                posterBean.setActor(s[1]);
                            }

                            posters.put(key, posterBean);
                        }
                    }
                }
                return posters;
            }

            @Override
            protected void onPostExecute(Object o) {
                posterMap.putAll((HashMap<String, PosterBean>) o);
                // Only one adapter exists at a time. When both are null because no batch has
                // arrived yet, the merged posters are picked up once the adapter is built.
                if (showAdapter != null) {
                    showAdapter.notifyDataSetChanged();
                } else if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * The grid and the loading view are shown one at a time.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            gridview.setVisibility(View.GONE);
            llLoadingMovie.setVisibility(View.VISIBLE);
        } else {
            gridview.setVisibility(View.VISIBLE);
            llLoadingMovie.setVisibility(View.GONE);
        }
    }

    private void setError() {
        setError("");
    }

    /**
     * Ends paging and shows only the failure view, hiding both the grid and the loading view.
     */
    private void setError(String content) {
        gridview.onFinishLoading(false, null);
        gridview.setVisibility(View.GONE);
        llLoadingMovie.setVisibility(View.GONE);
        tvLoadingFailed.setVisibility(View.VISIBLE);
        // An empty message keeps whatever text tvLoadingFailed already has.
        if (!TextUtils.isEmpty(content)) {
            tvLoadingFailed.setText(content);
        }
    }
}
