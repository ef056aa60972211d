/*
 * Shows the local watch history in a grid, newest first, grouped by day. Records are loaded with
 * ActiveAndroid, given a header id per day, and wrapped in a new MovieRecordAdapter. A click opens
 * the player with the stored episode and poster data. On return to the activity, the list is
 * reloaded after one second.
 */
package com.mitenia.experience.movie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mitenia.experience.R;
import com.mitenia.experience.activity.BaseActivity;
import com.mitenia.experience.bean.YoukuRecordsDb;
import com.mitenia.experience.movie.adapter.MovieRecordAdapter;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.utils.TimeUtils;
import com.mitenia.experience.youku.PlayerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MovieRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    List<YoukuRecordsDb> recordList;
    private GridView gridView;
    MovieRecordAdapter adapter;
    private Button btnBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_record);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reload is delayed by 1000 ms and runs on the main thread, since the handler was
        // created there. It rebuilds the list and the adapter from the table, so entries written
        // while away are shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 1000);

    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        gridView = (GridView) findViewById(R.id.gv_movie_record);
        btnBack.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        tvTitle.setText("我看过的");
    }

    /**
     * Built during construction on the main thread, and used only to post the delayed reload.
     */
    Handler handler = new Handler();


    private void initData() {

        // Sorting by last_time descending puts the newest records first, which also makes the
        // newest day's header id 1.
        recordList = new Select().from(YoukuRecordsDb.class).orderBy("last_time desc").execute();
        initHeaderId();
        adapter = new MovieRecordAdapter(this, recordList);
        gridView.setAdapter(adapter);
    }


    /**
     * 初始化 Header ID：同一天的记录使用相同的 header ID
     */
    private void initHeaderId() {
        // Maps each formatted day to the header id given to that day's first record.
        Map<String, Integer> headerIdMap = new HashMap<>();

        int headerId = 1;
        for (ListIterator<YoukuRecordsDb> it = recordList.listIterator(); it.hasNext(); ) {
            YoukuRecordsDb db = it.next();
            String ymd = TimeUtils.paserTime(db.last_time, "yyyy年MM月dd日");
            L.v("ymd:  " + ymd);
            if (!headerIdMap.containsKey(ymd)) {
                // Ids are given in order of first appearance. Records from days D1, D1 and D2 get
                // 1, 1 and 2.
                db.headerId = headerId;
                headerIdMap.put(ymd, headerId);
                headerId++;
            } else {
                db.headerId = headerIdMap.get(ymd);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The record comes from the adapter at the clicked position rather than from recordList.
        YoukuRecordsDb db = (YoukuRecordsDb) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("title", db.title);
        intent.putExtra("youku_id", db.youku_id);
        intent.putExtra("show_id", db.show_id);
        intent.putExtra("show_name", db.title);
        intent.putExtra("poster", db.poster);
        intent.putExtra("poster_large", db.poster_large);
        intent.putExtra("current_episode", db.current_episode);
        intent.putExtra("all_episodes", db.all_episodes);
        intent.setClass(this, PlayerActivity.class);
        // The activity is started with FLAG_ACTIVITY_NEW_TASK added to the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }
}
