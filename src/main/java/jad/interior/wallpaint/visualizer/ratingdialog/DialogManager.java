/*
 * Shows the MaterialFeedback rating dialog fragment, preset with a rating and built with the
 * feedback email, under the tag fragment_rate. The context is cast to AppCompatActivity to reach
 * its support fragment manager, so any other kind of context causes a ClassCastException.
 */
package jad.interior.wallpaint.visualizer.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context, float rating, String feedbackEmail) {
        FragmentManager fm = getFragManager(context);
        MaterialFeedback materialFeedback = new MaterialFeedback(feedbackEmail);
        materialFeedback.setRating(rating);
        materialFeedback.show(fm, "fragment_rate");
    }

    private static FragmentManager getFragManager(Context context){
        AppCompatActivity act = (AppCompatActivity) context;
        return act.getSupportFragmentManager();
    }

}
