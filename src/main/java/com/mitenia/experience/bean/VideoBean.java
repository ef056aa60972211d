package com.mitenia.experience.bean;

import java.util.List;

/**
 * A video batch or a show's video list from the video API, read with Gson by field name.
 */
public class VideoBean {

	private List<VideosBean> videos;

	public List<VideosBean> getVideos() {
		return videos;
	}

	public static class VideosBean {
		private String id;
		private String title;
		private String thumbnail;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getThumbnail() {
			return thumbnail;
		}
	}
}
