/*
 * Holds one decoded batch of shows: Gson fills the private fields by matching JSON keys, so
 * renaming a field such as episode_count silently leaves it null instead of failing to compile.
 */
package com.mitenia.experience.bean;

import java.util.List;

/**
 * A show batch from the video API, read with Gson by field name. The episode counts arrive as
 * strings.
 */
public class ShowBean {

	/**
	 * Null when the answer has no "shows" key, as Gson leaves missing fields unset.
	 */
	private List<ShowsBean> shows;

	public List<ShowsBean> getShows() {
		return shows;
	}

	public static class ShowsBean {
		private String id;
		private String name;
		private String poster;
		/**
		 * Both episode fields stay strings as in the JSON; a caller wanting a number has to parse
		 * them and cope with text that is not one.
		 */
		private String episode_count;
		private String episode_updated;
		private String area;
		private String description;
		/**
		 * Its director and performer lists each hold objects that carry only a name.
		 */
		private AttrBean attr;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPoster() {
			return poster;
		}

		public String getEpisode_count() {
			return episode_count;
		}

		public String getEpisode_updated() {
			return episode_updated;
		}

		public String getArea() {
			return area;
		}

		public String getDescription() {
			return description;
		}

		public AttrBean getAttr() {
			return attr;
		}

		public static class AttrBean {
			private List<DirectorBean> director;
			private List<PerformerBean> performer;

			public List<DirectorBean> getDirector() {
				return director;
			}

			public List<PerformerBean> getPerformer() {
				return performer;
			}

			public static class DirectorBean {
				private String name;

				public String getName() {
					return name;
				}
			}

			public static class PerformerBean {
				private String name;

				public String getName() {
					return name;
				}
			}
		}
	}
}
