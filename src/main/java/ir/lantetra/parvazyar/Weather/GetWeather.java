/*
 * Fetches the current weather for a named airport or city from OpenWeatherMap and passes it to a
 * caller-supplied callback. The constructor stores the name, resolves it to a city ID through a
 * fixed lookup table, configures the library helper with the API key from string resources, metric
 * units and Persian ("fa") output, and then sends the request at once. The library's callback
 * forwards either the CurrentWeather model or the failure message to the GetWeatherListener. That
 * listener field is read only when the response arrives, so it is the one piece of state shared
 * between registration and delivery.
 */
package ir.lantetra.parvazyar.Weather;

import android.content.Context;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import ir.lantetra.parvazyar.R;

/**
 * Each instance makes exactly one request, from its constructor; to fetch again, a new instance is
 * needed.
 */
public class GetWeather {
    private Context context;
    private GetWeatherListener listener;
    private OpenWeatherMapHelper helper;
    /**
     * Used only by getcitybyairport, so it must be assigned before link is computed; a null value
     * would make the switch throw NullPointerException.
     */
    private String airport;
    /**
     * Holds the city ID string from getcitybyairport, not a URL; it is empty when the name matches
     * no case.
     */
    private String link;
    public GetWeather(String airport, Context context) {
        this.airport = airport;
        // This must run after airport is assigned on the line above, because the lookup reads that
        // field rather than taking a parameter.
        this.link = getcitybyairport();
        this.context = context;
        listener = null;
        helper = new OpenWeatherMapHelper();
        // The key is read from the app's string resources through the supplied context, so context
        // must not be null even though the field is assigned earlier.
        helper.setApiKey(context.getString(R.string.apikey));
        // Units and language are set before getweather runs so that the single request already
        // uses them.
        helper.setUnits("metric");
        helper.setLang("fa");
        // The request starts before a caller can register a listener, so GetWeatherListener must
        // be called before the response arrives, since onSuccess and onFailure call the listener
        // directly.
        getweather();
    }
    /**
     * A later call replaces the previous listener, and only the listener set when the response
     * arrives receives it.
     */
    public void GetWeatherListener(GetWeatherListener listener) {
        this.listener = listener;
    }

    private void getweather(){
        // The lookup uses link, the ID resolved in the constructor, and the result comes back
        // later through the anonymous callback rather than as a return value.
        helper.getCurrentWeatherByCityID(link, new OpenWeatherMapHelper.CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                // The CurrentWeather model is passed through unchanged.
                listener.onGetList(currentWeather);
            }
            @Override
            public void onFailure(Throwable throwable) {
                // Only the message is forwarded; Throwable.getMessage can return null, so Faild
                // may receive null instead of text.
                listener.Faild(throwable.getMessage());
            }

        });
    }
    // Maps an airport or city name to its OpenWeatherMap city ID; unknown names give "".
    private String getcitybyairport(){
        String result = "";
        switch (airport)
        {
            case "اصفهان":
                result = "418863";
                break;
            case "آبادان":
                result = "145459";
                break;
            case "اردبیل":
                result = "143083";
                break;
            case "ارومیه":
                result = "121801";
                break;
            case "اراک":
                result = "143127";
                break;
            case "اهواز":
                result = "144449";
                break;
            // These three case labels share one ID, so either airport name or the city name gives
            // the same weather.
            case "امام خمینی":
            case "مهرآباد":
            case "تهران":
                result = "112931";
                break;
            case "ایلام":
                result = "130802";
                break;
            case "بوشهر":
                result = "139817";
                break;
            case "بندرعباس":
                result = "141681";
                break;
            case "بندر انزلی":
                result = "141679";
                break;
            case "بجنورد":
                result = "140380";
                break;
            case "بیرجند":
                result = "140463";
                break;
            case "بهشهر":
                result = "140918";
                break;
            case "تبریز":
                result = "35056";
                break;
            case "چابهار":
                result = "1161724";
                break;
            case "خرم آباد":
                result = "127349";
                break;
            case "خرمشهر":
                result = "127319";
                break;
            case "خارک":
                result = "130216";
                break;
            case "کاشان":
                result = "128477";
                break;
            case "رشت":
                result = "118743";
                break;
            case "رباط کریم":
                result = "118367";
                break;
            case "زابل":
                result = "1113217";
                break;
            case "زاهدان":
                result = "1159301";
                break;
            case "زنجان":
                result = "111453";
                break;
            case "سمنان":
                result = "116402";
                break;
            case "سنندج":
                result = "117574";
                break;
            case "سیرجان":
                result = "114259";
                break;
            case "شهرکرد":
                result = "115770";
                break;
            case "شیراز":
                result = "115019";
                break;
            case "بابلسر":
                result = "142358";
                break;
            case "بابل":
                result = "142363";
                break;
            case "کرج":
                result = "128747";
                break;
            case "کرمان":
                result = "128234";
                break;
            case "کرمانشاه":
                result = "128226";
                break;
            case "گنبد کاووس":
                result = "132938";
                break;
            case "اسلامشهر":
                result = "449504";
                break;
            case "گرگان":
                result = "132892";
                break;
            case "گیلان":
                result = "133349";
                break;
            case "کازرون":
                result = "128321";
                break;
            case "کیش":
                result = "126914";
                break;
            case "لاوان":
                result = "125794";
                break;
            case "لنگرود":
                result = "125897";
                break;
            case "آستارا":
                result = "142676";
                break;
            case "پارس آبادمغان":
                result = "121380";
                break;
            case "قشم":
                result = "119374";
                break;
            case "قم":
                result = "119208";
                break;
            case "قزوین":
                result = "119505";
                break;
            case "ابوموسی":
                result = "400747";
                break;
            case "مشهد":
                result = "124665";
                break;
            case "مسجد سلیمان":
                result = "124620";
                break;
            case "نوشهر":
                result = "121959";
                break;
            case "همدان":
                result = "132144";
                break;
            case "یاسوج":
                result = "66093";
                break;
            case "یزد":
                result = "111822";
                break;
            case "دزفول":
                result = "136256";
                break;
            case "ساری":
                result = "124544";
                break;
            case "شاهرود":
                result = "66108";
                break;
            // This label has no assignment and falls into default, so it returns the empty result,
            // just like any unmatched name.
            case "لارستان":
            default:
                break;
        }
        // The name must match a case label exactly, with the same spacing and characters; a
        // variant spelling gives "".
        return result;
    }
    /**
     * Only one of these two methods is called per request: onGetList on success, Faild on failure.
     */
    public interface GetWeatherListener{
        void onGetList(CurrentWeather result);
        void Faild(String error);
    }
}
