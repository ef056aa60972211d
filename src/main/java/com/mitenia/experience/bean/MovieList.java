/*
 * Holds one movie-list record as a Bmob cloud object. It is only plain getters and setters over a
 * Youku id, a parent name, a page, a category and two flags, with no logic linking them.
 */
package com.mitenia.experience.bean;

import cn.bmob.v3.BmobObject;

public class MovieList extends BmobObject {

	private String youkuId;// 视频youkuid可能为空

	private String parent;// 父类名称

	/**
	 * Boxed Integer, so an unset page stays null rather than 0, unlike the two boolean flags,
	 * which start false.
	 */
	private Integer page;// 表示分页

	private boolean isEpisode;// 是否是剧集的分集

	private String category;// 一级分类，string类型接收

	private boolean isVertical; // 是否是垂直视频，false

	public String getYoukuId() {
		return youkuId;
	}

	public void setYoukuId(String youkuId) {
		this.youkuId = youkuId;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public boolean isEpisode() {
		return isEpisode;
	}

	public void setIsEpisode(boolean isEpisode) {
		this.isEpisode = isEpisode;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isVertical() {
		return isVertical;
	}

	public void setIsVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}

}
