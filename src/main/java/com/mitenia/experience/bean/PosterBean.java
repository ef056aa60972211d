/*
 * Carries a video's name, poster path and actor as three independent string properties; nothing is
 * checked, so each getter returns null until its setter is called.
 */
package com.mitenia.experience.bean;

public class PosterBean {

	private String videoName;
	private String posterPath;
	private String actor;

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

}
