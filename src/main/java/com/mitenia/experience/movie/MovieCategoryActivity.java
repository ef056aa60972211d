/*
 * Shows the subcategories of one top-level category as a grid. onCreate reads the category name
 * from the intent, initView sets the title to that name plus 频道, and initData builds a list of
 * MovieCategoryBean items for the matching category, hands it to MovieCategoryAdapter and installs
 * the grid's click handler. Each item holds a name string resource, an image resource and an open
 * flag. Tapping an open item starts MovieListActivity with the item's resolved name as its
 * category; tapping a closed one shows the dialog_movie_category message.
 */
package com.mitenia.experience.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.activity.BaseActivity;
import com.mitenia.experience.bean.MovieCategoryBean;
import com.mitenia.experience.movie.adapter.MovieCategoryAdapter;
import com.mitenia.experience.view.DialogNoBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 看电影分类
 */
public class MovieCategoryActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvTitle;
	private GridView gridView;

	/**
	 * Localized top-level category name from the launching intent; it selects the branch in
	 * initData and is null if the extra is absent.
	 */
	private String category;
	/**
	 * Backs the grid; the adapter receives this list and the click handler indexes the same list,
	 * so a click position maps to the bean at that index.
	 */
	private List<MovieCategoryBean> movieList;
	private MovieCategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_category);

		// Must be read before initView and initData, since they use this field for the title and
		// the branch choice.
		category = getIntent().getStringExtra("category");
		initView();
		// initData uses gridView, so it has to run after initView has looked the grid up.
		initData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		gridView = (GridView) findViewById(R.id.gv_category);

		btnBack.setOnClickListener(this);

		tvTitle.setText(category + "频道");

	}

	private void initData() {
		// A fresh list on each call; if no branch below matches, including when category is null,
		// it stays empty and the grid shows no items.
		movieList = new ArrayList<MovieCategoryBean>();
		// The resource string is the receiver of equals, so a null category gives false instead of
		// throwing; each test resolves its string again from resources.
		if (this.getResources().getString(R.string.movie_category_teleplay).equals(category)) {
			// Name id 0 with open set to false: the click handler resolves the name only for open
			// items, so getString is never called with 0 here, and a tap on this first cell shows
			// the dialog instead.
			MovieCategoryBean remen = new MovieCategoryBean(0, R.mipmap.movie_category_remen, false);
			MovieCategoryBean geming = new MovieCategoryBean(R.string.movie_category_geming,
					R.mipmap.movie_category_geming, true);
			MovieCategoryBean jiachang = new MovieCategoryBean(R.string.movie_category_jiachang,
					R.mipmap.movie_category_jiachang, true);
			MovieCategoryBean xingzhen = new MovieCategoryBean(R.string.movie_category_xingzhen,
					R.mipmap.movie_category_xingzhen, true);
			MovieCategoryBean lishi = new MovieCategoryBean(R.string.movie_category_lishi,
					R.mipmap.movie_category_lishi, true);
			MovieCategoryBean huanle = new MovieCategoryBean(R.string.movie_category_huanle,
					R.mipmap.movie_category_huanle, true);
			MovieCategoryBean hanyu = new MovieCategoryBean(R.string.movie_category_hanyu,
					R.mipmap.movie_category_hanyu, true);
			MovieCategoryBean yueyu = new MovieCategoryBean(R.string.movie_category_yueyu,
					R.mipmap.movie_category_yueyu, true);
			// The grid order is the add order: teleplay gives eight cells, with this closed item
			// at position 0 and seven open ones after it.
			movieList.add(remen);
			movieList.add(geming);
			movieList.add(jiachang);
			movieList.add(xingzhen);
			movieList.add(lishi);
			movieList.add(huanle);
			movieList.add(hanyu);
			movieList.add(yueyu);
		} else if (this.getResources().getString(R.string.movie_category_movie).equals(category)) {
			// Same closed first item as the teleplay branch; movie gives seven cells, with
			// position 0 closed and positions 1 to 6 open.
			MovieCategoryBean remen = new MovieCategoryBean(0, R.mipmap.movie_category_remen, false);
			MovieCategoryBean heibai = new MovieCategoryBean(R.string.movie_category_heibai,
					R.mipmap.movie_category_heibai, true);
			MovieCategoryBean junshi = new MovieCategoryBean(R.string.movie_category_junshi,
					R.mipmap.movie_category_junshi, true);
			MovieCategoryBean zhentan = new MovieCategoryBean(R.string.movie_category_zhentan,
					R.mipmap.movie_category_zhentan, true);
			MovieCategoryBean zhongguo = new MovieCategoryBean(R.string.movie_category_zhongguo,
					R.mipmap.movie_category_zhongguo, true);
			MovieCategoryBean guowai = new MovieCategoryBean(R.string.movie_category_guowai,
					R.mipmap.movie_category_guowai, true);
			MovieCategoryBean gangpian = new MovieCategoryBean(R.string.movie_category_gangpian,
					R.mipmap.movie_category_gangpian, true);
			movieList.add(remen);
			movieList.add(heibai);
			movieList.add(junshi);
			movieList.add(zhentan);
			movieList.add(zhongguo);
			movieList.add(guowai);
			movieList.add(gangpian);
		} else if (this.getResources().getString(R.string.movie_category_opera).equals(category)) {
			MovieCategoryBean jingju = new MovieCategoryBean(R.string.movie_category_jingju,
					R.mipmap.movie_category_jingju, true);
			MovieCategoryBean yueju = new MovieCategoryBean(R.string.movie_category_yueju,
					R.mipmap.movie_category_yueju, true);
			MovieCategoryBean minju = new MovieCategoryBean(R.string.movie_category_minju,
					R.mipmap.movie_category_minju, true);
			MovieCategoryBean huju = new MovieCategoryBean(R.string.movie_category_huju, R.mipmap.movie_category_huju,
					true);
			MovieCategoryBean yueju1 = new MovieCategoryBean(R.string.movie_category_yueju1,
					R.mipmap.movie_category_yueju1, true);
			MovieCategoryBean huangmeixi = new MovieCategoryBean(R.string.movie_category_huangmeixi,
					R.mipmap.movie_category_huangmeixi, true);
			MovieCategoryBean qinqiang = new MovieCategoryBean(R.string.movie_category_qinqiang,
					R.mipmap.movie_category_qinqiang, true);
			MovieCategoryBean yuju = new MovieCategoryBean(R.string.movie_category_yuju, R.mipmap.movie_category_yuju,
					true);
			MovieCategoryBean wenzhou = new MovieCategoryBean(R.string.movie_category_wenzhou,
					R.mipmap.movie_category_wenzhou, true);
			MovieCategoryBean xiqu = new MovieCategoryBean(R.string.movie_category_xiqu, R.mipmap.movie_category_xiqu,
					true);
			MovieCategoryBean chaoju = new MovieCategoryBean(R.string.movie_category_chaoju,
					R.mipmap.movie_category_chaoju, true);
			MovieCategoryBean kejia = new MovieCategoryBean(R.string.movie_category_kejia,
					R.mipmap.movie_category_kejia, true);
			MovieCategoryBean qita = new MovieCategoryBean(R.string.movie_category_qita, R.mipmap.movie_category_qita,
					true);

			// Opera has thirteen items, all open, so every tap on this grid opens a list.
			movieList.add(jingju);
			movieList.add(yueju);
			movieList.add(minju);
			movieList.add(huju);
			movieList.add(yueju1);
			movieList.add(huangmeixi);
			movieList.add(qinqiang);
			movieList.add(yuju);
			movieList.add(wenzhou);
			movieList.add(xiqu);
			movieList.add(chaoju);
			movieList.add(kejia);
			movieList.add(qita);
		} else if (this.getResources().getString(R.string.movie_category_life).equals(category)) {
			MovieCategoryBean jiankang = new MovieCategoryBean(R.string.movie_category_jiankang,
					R.mipmap.movie_category_jiankang, true);
			MovieCategoryBean yangsheng = new MovieCategoryBean(R.string.movie_category_yangsheng,
					R.mipmap.movie_category_yangsheng, true);
			MovieCategoryBean yinshi = new MovieCategoryBean(R.string.movie_category_yinshi,
					R.mipmap.movie_category_yinshi, true);
			MovieCategoryBean yizhi = new MovieCategoryBean(R.string.movie_category_yizhi,
					R.mipmap.movie_category_yizhi, true);
			MovieCategoryBean lvxing = new MovieCategoryBean(R.string.movie_category_lvxing,
					R.mipmap.movie_category_lvxing, true);
			MovieCategoryBean xueyi = new MovieCategoryBean(R.string.movie_category_xueyi,
					R.mipmap.movie_category_xueyi, true);
			MovieCategoryBean guangchangwu = new MovieCategoryBean(R.string.movie_category_guangchang,
					R.mipmap.movie_category_guangchang, true);
			MovieCategoryBean zixun = new MovieCategoryBean(R.string.movie_category_zixun, R.mipmap.movie_category_zixun, true);
			// The add order differs from the declaration order: yangsheng and guangchangwu take
			// positions 0 and 1, jiankang is third and zixun is last at position 7, so reorder
			// these adds, not the declarations, to change the grid.
			movieList.add(yangsheng);
			movieList.add(guangchangwu);
			movieList.add(jiankang);
			movieList.add(yinshi);
			movieList.add(yizhi);
			movieList.add(lvxing);
			movieList.add(xueyi);
			movieList.add(zixun);

		} else if (this.getResources().getString(R.string.movie_category_variety).equals(category)) {
			MovieCategoryBean xiaopin = new MovieCategoryBean(R.string.movie_category_xiaopin,
					R.mipmap.movie_category_xiaopin, true);
			MovieCategoryBean xiangsheng = new MovieCategoryBean(R.string.movie_category_xiangsheng,
					R.mipmap.movie_category_xiangsheng, true);
			MovieCategoryBean wanhui = new MovieCategoryBean(R.string.movie_category_wanhui,
					R.mipmap.movie_category_wanhui, true);
			MovieCategoryBean gewu = new MovieCategoryBean(R.string.movie_category_gewu, R.mipmap.movie_category_gewu,
					true);
			MovieCategoryBean pingshu = new MovieCategoryBean(R.string.movie_category_pingshu,
					R.mipmap.movie_category_pingshu, true);
			MovieCategoryBean fangtan = new MovieCategoryBean(R.string.movie_category_fangtan,
					R.mipmap.movie_category_fangtan, true);
			MovieCategoryBean jianggushi = new MovieCategoryBean(R.string.movie_category_jianggushi,
					R.mipmap.movie_category_jianggushi, true);
			// Again the adds set the order: gewu sits at position 1, ahead of xiangsheng and
			// wanhui, among seven open cells.
			movieList.add(xiaopin);
			movieList.add(gewu);
			movieList.add(xiangsheng);
			movieList.add(wanhui);
			movieList.add(pingshu);
			movieList.add(fangtan);
			movieList.add(jianggushi);
		} else if (this.getResources().getString(R.string.movie_category_newsreel).equals(category)) {
			MovieCategoryBean junshizhanzheng = new MovieCategoryBean(R.string.movie_category_junshizhanzheng,
					R.mipmap.movie_category_junshizhanzheng, true);
			MovieCategoryBean lishitanmi = new MovieCategoryBean(R.string.movie_category_lishitanmi,
					R.mipmap.movie_category_lishitanmi, true);
			MovieCategoryBean ziran = new MovieCategoryBean(R.string.movie_category_ziran,
					R.mipmap.movie_category_ziran, true);
			MovieCategoryBean renwen = new MovieCategoryBean(R.string.movie_category_renwen,
					R.mipmap.movie_category_renwen, true);
			MovieCategoryBean renwu = new MovieCategoryBean(R.string.movie_category_renwu,
					R.mipmap.movie_category_renwu, true);
			MovieCategoryBean wenhua = new MovieCategoryBean(R.string.movie_category_wenhua,
					R.mipmap.movie_category_wenhua, true);
			// renwu is declared last but added first, so it sits at position 0 of the six newsreel
			// cells.
			movieList.add(renwu);
			movieList.add(junshizhanzheng);
			movieList.add(lishitanmi);
			movieList.add(ziran);
			movieList.add(renwen);
			movieList.add(wenhua);
		}

		// The adapter gets the list only once every add for the chosen branch has run.
		adapter = new MovieCategoryAdapter(this, movieList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes movieList directly, which assumes the adapter shows the list in
				// its own order. For an open item the name id is resolved to text; for example,
				// the jingju entry sends the movie_category_jingju string as the category extra to
				// MovieListActivity.
				if (movieList.get(position).isOpen()) {
					Intent intent = new Intent(MovieCategoryActivity.this, MovieListActivity.class);
					intent.putExtra("category", MovieCategoryActivity.this.getResources()
							.getString(movieList.get(position).getName()));
					MovieCategoryActivity.this.startActivity(intent);
				} else {
					DialogNoBtn.showDialog(MovieCategoryActivity.this,
							MovieCategoryActivity.this.getResources().getString(R.string.dialog_movie_category));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so this is the single case to
		// handle.
		if (v == btnBack) {
			finish();
		}
	}

}
