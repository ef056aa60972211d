/*
 * Maps one viewing-history entry to the ActiveAndroid table YoukuRecordsDb: the video's identity
 * and posters, the current episode out of the total, the playback position out of the full
 * duration, and the last-viewed time. The all-argument constructor fills every column field; the
 * no-argument one leaves them at Java defaults, as when ActiveAndroid loads a row.
 */
package com.mitenia.experience.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "YoukuRecordsDb")
public class YoukuRecordsDb extends Model {

	// -----------------------records db-----------------------

	@Column(name = "video_quality")
	public int video_quality;

	@Column(name = "title")
	public String title;

	@Column(name = "youku_id")
	public String youku_id;

	@Column(name = "poster")
	public String poster;

	@Column(name = "poster_large")
	public String poster_large;

	@Column(name = "current_episode")
	public int current_episode;

	@Column(name = "all_episodes")
	public int all_episodes;

	@Column(name = "current_duration")
	public int current_duration;

	@Column(name = "all_duration")
	public int all_duration;

	@Column(name = "last_time")
	public long last_time;

	@Column(name = "show_id")
	public String show_id;

	public long headerId;

	public YoukuRecordsDb() {
		super();
	}

	public YoukuRecordsDb(int video_quality, String title, String youku_id, String poster, String poster_large,
			int current_episode, int all_episodes, int current_duration, int all_duration, long last_time,
			String show_id) {
		super();
		this.video_quality = video_quality;
		this.title = title;
		this.youku_id = youku_id;
		this.poster = poster;
		this.poster_large = poster_large;
		this.current_episode = current_episode;
		this.all_episodes = all_episodes;
		this.current_duration = current_duration;
		this.all_duration = all_duration;
		this.last_time = last_time;
		this.show_id = show_id;
	}

}
