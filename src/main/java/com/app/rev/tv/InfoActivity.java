/*
 * Shows the text passed in the "info" extra, then loads an interstitial that appears as soon as it
 * loads. MiFirebaseMessagingService opens this screen from a notification, with the push's "msg"
 * value as that extra. The ad checks match HomeActivity.loadInterstitialAd.
 */
package com.app.rev.tv;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InfoActivity extends android.support.v7.app.AppCompatActivity {

    TextView infoText;
    InterstitialAd interstitialAd;

    /**
     * Initializes MobileAds itself, so it doesn't depend on HomeActivity.onCreate having run when
     * this screen is opened straight from a notification.
     */
    public void loadInterstitialAd(final Context context) {


        // Initializes with the app id under key "1", as HomeActivity does; key "2" is the ad unit id.
        MobileAds.initialize(context, AppUtils.readEncryptedPref("1", this));
        AdRequest request = new AdRequest.Builder()
                .build();
        interstitialAd = new InterstitialAd(context);


        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));

        interstitialAd.loadAd(request);

        // A rejected ad unit id shows the alert and leaves the ad without a listener, so it is
        // never shown here.
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000")&&!interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
            HomeActivity.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }else{
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Code 2 shows the ad-blocker alert. Codes other than no-fill and
                    // invalid-request ask for a Google Play services update.
                    if (i==2){
                        HomeActivity.showAlert(context,"Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    }else if (i==AdRequest.ERROR_CODE_NO_FILL||i==AdRequest.ERROR_CODE_INVALID_REQUEST){
                        // sin aviso en estos casos
                    }else{
                        HomeActivity.showAlert(context,"Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        infoText = (TextView) findViewById(R.id.info);
        // Null when the opening intent carries no "info" extra.
        String info = getIntent().getStringExtra("info");
        infoText.setText(info);
        loadInterstitialAd(this);

    }
}
