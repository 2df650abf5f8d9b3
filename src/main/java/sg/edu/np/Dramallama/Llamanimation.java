package sg.edu.np.Dramallama;

import android.app.Activity;

/**
 * Gives the toolbar's llama logo a short spin when a page opens.
 */
public class Llamanimation {
    public Llamanimation(Activity activity) {
        activity.findViewById(R.id.llama_logo).animate().rotationBy(360f).setDuration(800);
    }
}
