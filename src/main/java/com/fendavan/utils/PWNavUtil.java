/*
 * Drives a four-button navigation bar. One shared click listener resets every button to its plain
 * look, highlights the tapped one and starts the activity that matches its view id. The
 * highLightButton methods apply the same highlighted look to a single button without starting
 * anything. All methods share the context and the four buttons stored by the constructor, and each
 * button must be non-null, since every one gets setOnClickListener without a check.
 */
package com.fendavan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.fendavan.activities.PWMostViewedActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.activities.PWSavedActivity;
import com.fendavan.activities.PWVideosActivity;
import com.fendavan.lfw.R;

public class PWNavUtil {
    private Button latestNewsButton;
    private Button mostViewedButton;
    private Button savedButton;
    private Button videoButton;
    private final Context context;

    public PWNavUtil(Context context, Button latestNewsButton, Button mostViewedButton, Button savedButton, Button videoButton) {
        this.context = context;
        this.latestNewsButton = latestNewsButton;
        this.mostViewedButton = mostViewedButton;
        this.savedButton = savedButton;
        this.videoButton = videoButton;
        // The listener is built before it is attached, so all four buttons share this one
        // instance.
        myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // clearNav resets all four buttons, including the tapped one, so it must run
                // before the tapped view is styled or it would wipe that highlight.
                clearNav();
                //style current cell
                v.setBackgroundDrawable(PWNavUtil.this.context.getResources().getDrawable(R.drawable.nav_button));
                //fire up new activity
                Button b = (Button) v;
                // Each case pairs an activity with the highlighted icon for its button; for
                // example, a tap on R.id.saved_button opens PWSavedActivity and shows
                // saved_logo_highlight.
                switch (v.getId()) {
                    case R.id.latestnews_button:
                        intent = new Intent(PWNavUtil.this.context, PWNewsActivity.class);
                        b.setCompoundDrawablesWithIntrinsicBounds(null, PWNavUtil.this.context.getResources().getDrawable(R.drawable.newspaper_highlight), null, null);
                        break;
                    case R.id.mostviewed_button:
                        intent = new Intent(PWNavUtil.this.context, PWMostViewedActivity.class);
                        b.setCompoundDrawablesWithIntrinsicBounds(null, PWNavUtil.this.context.getResources().getDrawable(R.drawable.people_highlight), null, null);
                        break;
                    case R.id.saved_button:
                        intent = new Intent(PWNavUtil.this.context, PWSavedActivity.class);
                        b.setCompoundDrawablesWithIntrinsicBounds(null, PWNavUtil.this.context.getResources().getDrawable(R.drawable.saved_logo_highlight), null, null);
                        break;
                    case R.id.video_button:
                        intent = new Intent(PWNavUtil.this.context, PWVideosActivity.class);
                        b.setCompoundDrawablesWithIntrinsicBounds(null, PWNavUtil.this.context.getResources().getDrawable(R.drawable.film_highlight), null, null);
                        break;
                    // An unknown id still opens PWNewsActivity, but it keeps the plain icon that
                    // clearNav set while the tapped view gets the highlighted background.
                    default:
                        intent = new Intent(PWNavUtil.this.context, PWNewsActivity.class);
                        break;
                }

                //start new activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags above replaces any earlier flags, so NO_ANIMATION has to be added after
                // it with addFlags. NEW_TASK lets startActivity work when the context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                PWNavUtil.this.context.startActivity(intent);
            }
        };

        this.latestNewsButton.setOnClickListener(myListener);
        this.mostViewedButton.setOnClickListener(myListener);
        this.savedButton.setOnClickListener(myListener);
        this.videoButton.setOnClickListener(myListener);

    }

    /**
     * This field is assigned only in the constructor. Because the same instance sits on all four
     * buttons, it tells them apart only by view id.
     */
    private View.OnClickListener myListener;

    /**
     * Gives the latest-news button the same look as its listener case but starts no activity. It
     * does not call clearNav, so any other highlighted button stays highlighted unless clearNav
     * runs first.
     */
    public void highLightButtonOne(){
        latestNewsButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nav_button));
        latestNewsButton.setCompoundDrawablesWithIntrinsicBounds(null,
                context.getResources().getDrawable(R.drawable.newspaper_highlight), null, null);
        // invalidate requests a redraw so the new background and icon show at once.
        latestNewsButton.invalidate();
    }


    public void highLightButtonTwo(){
        mostViewedButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nav_button));
        mostViewedButton.setCompoundDrawablesWithIntrinsicBounds(null,
                context.getResources().getDrawable(R.drawable.people_highlight), null, null);
        mostViewedButton.invalidate();
    }


    public void highLightButtonThree(){
        savedButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nav_button));
        savedButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.saved_logo_highlight), null, null);
        savedButton.invalidate();
    }

    public void highLightButtonFour(){
        videoButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nav_button));
        videoButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.film_highlight), null, null);
        videoButton.invalidate();
    }

    /**
     * Clear the navigation for new coloring
     */
    public void clearNav(){
        // Each button gets a transparent background and its plain icon, the counterpart of the
        // highlight icon that the listener and the highLightButton methods set.
        latestNewsButton.setBackgroundColor(Color.TRANSPARENT);
        latestNewsButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newspaper), null, null);

        mostViewedButton.setBackgroundColor(Color.TRANSPARENT);
        mostViewedButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.people), null, null);

        savedButton.setBackgroundColor(Color.TRANSPARENT);
        savedButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.saved_logo), null, null);

        videoButton.setBackgroundColor(Color.TRANSPARENT);
        videoButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.film), null, null);
    }
}
