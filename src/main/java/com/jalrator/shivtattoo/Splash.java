/*
 * Shows a full-screen splash with a custom font and a blinking image, and starts loading
 * interstitials from InterAd and AdFB. Once the animation ends and a further two seconds pass, it
 * shows an AdFB interstitial, and only from that ad's callback does it open StartActivity and
 * finish itself.
 */
package com.jalrator.shivtattoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    ImageView img;
    Typeface typeface;
    TextView txt_main;
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Loading starts here, at launch, so the ads have time to be ready by the time they are
        // displayed.
        InterAd.getInstance().loadInterstitialAds(this);
        AdFB.getInstance().loadInterstitialAds(this);

        txt_main = findViewById(R.id.txt_main);
        img = findViewById(R.id.img);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Ancherr-Personal-Use.ttf");
        txt_main.setTypeface(typeface);

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.blink);
        // setAnimation only attaches the animation, which starts when the view is next drawn; the
        // listener set below on the same object still hears its end.
        img.setAnimation(myAnim);

        myAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The delay begins only once the animation ends, so the total wait is the
                // animation's length plus SPLASH_DISPLAY_LENGTH.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdFB.getInstance().displayInterstitial(Splash.this, new AdFB.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent i = new Intent(Splash.this, StartActivity.class);
                                startActivity(i);
                                // finish takes the splash off the back stack, so Back from
                                // StartActivity does not return here.
                                finish();
                            }
                        });
                    }
                }, SPLASH_DISPLAY_LENGTH);
            }
        });


    }
}
