// Stand-in for the OpenWeatherMap helper library's current-weather model: the parts of the API's
// JSON answer that the app reads.
package com.kwabenaberko.openweathermaplib.models.currentweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only main.temp and each weather entry's icon, and throws JSONException when either is
 * missing, unlike the library's full model.
 */
public class CurrentWeather {

    public static class Main {
        private double temp;

        public double getTemp() {
            return temp;
        }
    }

    public static class Weather {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    private final Main main = new Main();
    private final List<Weather> weather = new ArrayList<>();

    public CurrentWeather(JSONObject json) throws JSONException {
        main.temp = json.getJSONObject("main").getDouble("temp");
        JSONArray array = json.getJSONArray("weather");
        for (int i = 0; i < array.length(); i++) {
            Weather item = new Weather();
            item.icon = array.getJSONObject(i).getString("icon");
            weather.add(item);
        }
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeatherArray() {
        return weather;
    }
}
