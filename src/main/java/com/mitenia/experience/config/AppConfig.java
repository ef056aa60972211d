package com.mitenia.experience.config;

/**
 * Each endpoint can be pointed elsewhere, for example at a server on this machine, by the system
 * property of the same name; its value here is the default.
 */
public class AppConfig {

    /**
     * Weather endpoint. WEATHER_API_AK and WEATHER_API_MCODE are the credentials used with it.
     */
    public static final String WEATHER_API = System.getProperty("WEATHER_API", "http://api.map.baidu.com/telematics/v3/weather");

    public static final String WEATHER_API_AK = "YOUR_WEATHER_API_AK";//正式秘钥
    public static final String WEATHER_API_MCODE = "YOUR_WEATHER_API_MCODE";//正式秘钥

    public static final String YOUKU_CLIENT_ID = "YOUR_YOUKU_CLIENT_ID";

    /**
     * Youku open API v2 endpoints for a show's video list and batch lookups by id.
     */
    public static final String YOUKU_SHOWS_VIDEOLIST = System.getProperty("YOUKU_SHOWS_VIDEOLIST", "https://openapi.youku.com/v2/shows/videos.json");

    public static final String YOUKU_SHOWS_BATCH_BY_ID = System.getProperty("YOUKU_SHOWS_BATCH_BY_ID", "https://openapi.youku.com/v2/shows/show_batch.json");

    public static final String YOUKU_VIDEOS_BATCH_BY_ID = System.getProperty("YOUKU_VIDEOS_BATCH_BY_ID", "https://openapi.youku.com/v2/videos/show_basic_batch.json");

    public static final String OSS_ENDPOINT = System.getProperty("OSS_ENDPOINT", "http://oss-cn-shenzhen.aliyuncs.com");

    public static final String CATEGORY_LOCAL_PATH ="/moive/category/";
}
