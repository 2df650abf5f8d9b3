package sg.edu.np.Dramallama;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class MySingleton {
    private static MySingleton instance;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The system property tmdb.url, when set, points the TMDB calls at another server.
        String tmdbUrl = System.getProperty("tmdb.url");
        HurlStack stack = new HurlStack(url -> tmdbUrl == null ? url : url.replace("https://api.themoviedb.org", tmdbUrl));
        // The application context keeps the queue from holding on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
