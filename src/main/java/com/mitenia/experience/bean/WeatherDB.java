/*
 * Maps one cached weather entry to the ActiveAndroid table WeatherDB, one column per public string
 * field; values are stored exactly as given, with no parsing of dates, temperatures or PM2.5.
 */
package com.mitenia.experience.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WeatherDB")
public class WeatherDB extends Model {

	@Column(name = "city")
	public String city;

	@Column(name = "pm25")
	public String pm25;

	@Column(name = "weatherdataDate")
	public String weatherdataDate;

	@Column(name = "weather")
	public String weather;
	
	@Column(name = "tempRange")
	public String tempRange;

	@Column(name = "date")
	public String date;

	/**
	 * ActiveAndroid needs this no-argument constructor to build instances when it loads rows.
	 */
	public WeatherDB() {
		super();
	}

	public WeatherDB(String city, String pm25, String weatherdataDate, String weather, String tempRange, String date) {
		super();
		this.city = city;
		this.pm25 = pm25;
		this.weatherdataDate = weatherdataDate;
		this.weather = weather;
		this.tempRange = tempRange;
		this.date = date;
	}

}
