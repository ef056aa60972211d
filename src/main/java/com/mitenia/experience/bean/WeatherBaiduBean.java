/*
 * Holds the decoded weather answer, a status code, a date and per-city results that each carry the
 * day forecasts, filled by Gson from matching key names.
 */
package com.mitenia.experience.bean;

import java.util.List;

/**
 * The weather API's answer, read with Gson by field name. error is 0 on success.
 */
public class WeatherBaiduBean {

	private int error;
	private String date;
	private List<ResultsEntity> results;

	public int getError() {
		return error;
	}

	public String getDate() {
		return date;
	}

	public List<ResultsEntity> getResults() {
		return results;
	}

	public static class ResultsEntity {
		private String currentCity;
		private String pm25;
		/**
		 * The underscore matches the JSON key; renaming the field to camel case would leave the
		 * list null after decoding.
		 */
		private List<WeatherDataEntity> weather_data;

		public String getCurrentCity() {
			return currentCity;
		}

		public String getPm25() {
			return pm25;
		}

		public List<WeatherDataEntity> getWeather_data() {
			return weather_data;
		}

		public static class WeatherDataEntity {
			private String date;
			private String weather;
			private String temperature;

			public String getDate() {
				return date;
			}

			public String getWeather() {
				return weather;
			}

			public String getTemperature() {
				return temperature;
			}
		}
	}
}
