/*
 * Shows the movie home screen: a title bar with a back button, five utility buttons and six
 * category buttons, all routed to one click handler in this class. The back button closes the
 * screen and the record button opens MovieRecordActivity. The search, collect, download and local
 * buttons only show a dialog with the dialog_content string. Each category button passes its
 * localized category name to MovieCategoryActivity.
 */
package com.mitenia.experience.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.activity.BaseActivity;
import com.mitenia.experience.view.CustomMovieBtn;
import com.mitenia.experience.view.DialogNoBtn;

/**
 * 看电影页面
 */
public class MovieActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MovieActivity";

	private Button btnSearch;// 搜索
	private Button btnRecord;// 观看记录
	private Button btnCollect;// 已收藏
	private Button btnDownload;// 正在下载
	private Button btnLocal;// 已下载
	private Button btnBack;
	private TextView tvTitle;

	private CustomMovieBtn btnTeleplay;// 电视剧
	private CustomMovieBtn btnMovie;// 电影
	private CustomMovieBtn btnOpera;// 戏曲
	private CustomMovieBtn btnVariety;// 综艺
	private CustomMovieBtn btnLife;// 生活
	private CustomMovieBtn btnNewsreel;// 新闻纪录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		// initView must follow setContentView, because findViewById returns null until the layout
		// is inflated, and the setOnClickListener calls would then throw.
		initView();
	}

	// 初始化view
	private void initView() {
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnCollect = (Button) findViewById(R.id.btn_collect);
		btnDownload = (Button) findViewById(R.id.btn_download);
		btnLocal = (Button) findViewById(R.id.btn_local);
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		btnTeleplay = (CustomMovieBtn) findViewById(R.id.btn_movie_category_teleplay);
		btnMovie = (CustomMovieBtn) findViewById(R.id.btn_movie_category_movie);
		btnOpera = (CustomMovieBtn) findViewById(R.id.btn_movie_category_opera);
		btnVariety = (CustomMovieBtn) findViewById(R.id.btn_movie_category_variety);
		btnLife = (CustomMovieBtn) findViewById(R.id.btn_movie_category_life);
		btnNewsreel = (CustomMovieBtn) findViewById(R.id.btn_movie_category_newsreel);

		// All twelve views share this activity as their listener, including the six CustomMovieBtn
		// views, so onClick must cover each one; a view left out of its chain is silently ignored.
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnLocal.setOnClickListener(this);
		btnTeleplay.setOnClickListener(this);
		btnMovie.setOnClickListener(this);
		btnOpera.setOnClickListener(this);
		btnVariety.setOnClickListener(this);
		btnLife.setOnClickListener(this);
		btnNewsreel.setOnClickListener(this);

		tvTitle.setText("看电影");
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields set in initView, so only those exact
		// instances match; the branches are exclusive and at most one runs per click.
		if (v == btnBack) {
			finish();
		} else if (v == btnSearch) {
			DialogNoBtn.showDialog(MovieActivity.this, this.getResources().getString(R.string.dialog_content));
		} else if (v == btnRecord) {
			Intent intent = new Intent(this, MovieRecordActivity.class);
			this.startActivity(intent);
		} else if (v == btnCollect) {
			DialogNoBtn.showDialog(MovieActivity.this, this.getResources().getString(R.string.dialog_content));
		} else if (v == btnDownload) {
			DialogNoBtn.showDialog(MovieActivity.this, this.getResources().getString(R.string.dialog_content));
		} else if (v == btnLocal) {
			DialogNoBtn.showDialog(MovieActivity.this, this.getResources().getString(R.string.dialog_content));
		} else if (v == btnTeleplay) {
			// The category text comes from string resources, and MovieCategoryActivity compares
			// against the same resources, so both screens stay in step in any locale; for example,
			// the teleplay button sends the movie_category_teleplay string, which selects the
			// first branch there.
			gotoMovieCategory(this.getResources().getString(R.string.movie_category_teleplay));
		} else if (v == btnMovie) {
			gotoMovieCategory(this.getResources().getString(R.string.movie_category_movie));
		} else if (v == btnOpera) {
			gotoMovieCategory(this.getResources().getString(R.string.movie_category_opera));
		} else if (v == btnVariety) {
			gotoMovieCategory(this.getResources().getString(R.string.movie_category_variety));
		} else if (v == btnLife) {
			gotoMovieCategory(this.getResources().getString(R.string.movie_category_life));
		} else if (v == btnNewsreel) {
			gotoMovieCategory(this.getResources().getString(R.string.movie_category_newsreel));
		}
	}

	// 进入电影类别页面
	private void gotoMovieCategory(String category) {
		// The extra key "category" must match the key MovieCategoryActivity reads with
		// getStringExtra; with a different key the value there would be null and the grid would
		// stay empty.
		Intent intent = new Intent(this, MovieCategoryActivity.class);
		intent.putExtra("category", category);
		this.startActivity(intent);
	}

}
