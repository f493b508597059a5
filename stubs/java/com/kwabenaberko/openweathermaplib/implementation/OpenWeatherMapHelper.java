// Stand-in for the OpenWeatherMap helper library: the called members only. It makes the real
// request, GET data/2.5/weather?id=&appid=&units=&lang=, against the base address in the system
// property "openweathermap.url" (by default the stand-in server on this machine), and answers on
// the main thread.
package com.kwabenaberko.openweathermaplib.implementation;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each call reads the base-address property anew and starts a bare thread that fetches and parses
 * the answer. It posts onSuccess to the main looper, or onFailure for any exception, including a
 * non-200 status. The key, units and language apply only to calls made after they are set.
 */
public class OpenWeatherMapHelper {

    public interface CurrentWeatherCallback {
        void onSuccess(CurrentWeather currentWeather);

        void onFailure(Throwable throwable);
    }

    private String apiKey = "", units = "", lang = "";

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void getCurrentWeatherByCityID(final String id, final CurrentWeatherCallback callback) {
        final String url = System.getProperty("openweathermap.url", "http://127.0.0.1:8484/") + "data/2.5/weather?id="
                + Uri.encode(id) + "&appid=" + Uri.encode(apiKey) + "&units=" + Uri.encode(units) + "&lang=" + Uri.encode(lang);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CurrentWeather weather = new CurrentWeather(new JSONObject(get(url)));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(weather);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
