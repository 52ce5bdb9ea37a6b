/*
 * Splash screen that downloads a '#'-separated parameter string into the default SharedPreferences
 * under the keys "1" to "5" when it is created. On every resume it asks a server whether the app
 * is blocked before moving on. A reply starting with "0," opens Baneada with a URL. Any other
 * reply picks the next screen from the launch extra "destino", tags it with "publi" (which
 * SeriesActivity reads to show its promo ad) and finishes the splash. A failed check goes to
 * HomeActivity.
 */
package com.app.rev.tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tvv_ver3.Baneada;

public class SplashActivity extends AppCompatActivity {

    /**
     * The result is stored only when it arrives; nothing waits for it, so the routing in onResume
     * may happen before the parameters are saved.
     */
    private void fetchParameters() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(0, "https://services.mediaserver.example/parametros.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body needs at least five '#'-separated fields; with fewer, the index
                        // below throws, and any fields past the fifth are ignored.
                        String[] parsedParams = response.split("#");
                        // preferences is assigned in onCreate right after this request is queued.
                        // Volley delivers the reply later on the main thread, so the field is set
                        // by the time this runs.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("1",parsedParams[0]);
                        editor.putString("2",parsedParams[1]);
                        editor.putString("3",parsedParams[2]);
                        editor.putString("4",parsedParams[3]);
                        editor.putString("5",parsedParams[4]);
                        // commit writes synchronously on the main thread and its result is
                        // ignored.
                        editor.commit();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Splash", "Error");
            }
        });
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

    SharedPreferences preferences;
    Intent nextIntent;
    Bundle extras;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        this.fetchParameters();
        preferences= PreferenceManager.getDefaultSharedPreferences(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("entro a on resume");
        final SplashActivity context = this;
        Volley.newRequestQueue(this).add(new StringRequest(0, "https://services.mediaserver.example/banrevtv1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(response.startsWith("0,")){
                            Intent intent = new Intent(context, Baneada.class);
                            // The URL is the text between the first and second commas; anything
                            // after a further comma is dropped.
                            intent.putExtra("url",response.split(",")[1]);
                            startActivity(intent);
                        }else {
                            // When the launch carried no extras, getExtras returns null, isEmpty
                            // throws, and the catch opens HomeActivity.
                            extras = getIntent().getExtras();
                            try {
                                if (!extras.isEmpty()) {
                                    String dest= extras.getString("destino");
                                    System.out.println("el destino es: " +dest);
                                    // A switch on a null "destino" throws and also ends in the
                                    // catch. An unknown value falls to default and opens
                                    // HomeActivity.
                                    switch(dest){
                                        case "series":
                                            nextIntent = new Intent(context, SeriesActivity.class);
                                            break;
                                        case "peliculas":
                                            System.out.println("entro por eventos");

                                            nextIntent = new Intent(context, NavigationPeliculasActivity.class);
                                            break;
                                        case "eventos":
                                            System.out.println("entro por eventos");

                                            nextIntent = new Intent(context, EventosActivity.class);
                                            break;
                                        case "info":

                                            nextIntent = new Intent(context, InfoActivity.class);
                                            nextIntent.putExtra("info", extras.getString("msg"));
                                            break;
                                        case "television":
                                            nextIntent = new Intent(context, NavigationDrawerActivity.class);
                                            break;
                                        default:
                                            nextIntent = new Intent(context, HomeActivity.class);
                                            System.out.println("entro a crear el home 1");
                                            break;
                                    }
                                }
                                // With empty extras the switch is skipped, so this line relies on
                                // nextIntent already being set; if it is still null, the catch
                                // sends the user to HomeActivity without the "publi" extra.
                                nextIntent.putExtra("publi","si");
                                startActivity(nextIntent);
                                finish();
                                return;

                            } catch (Exception e) {
                                e.printStackTrace();
                                nextIntent = new Intent(context, HomeActivity.class);
                                startActivity(nextIntent);
                                System.out.println("entro a crear el home 2");

                            }
                        }
                        // Reached after the ban screen or the catch path, so the splash always
                        // closes once the check has answered.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No answer to the check (no network, server error): go on to HomeActivity, as the
                // fallback above does, instead of staying on the splash.
                startActivity(new Intent(context, HomeActivity.class));
                finish();
            }
        }));
    }
}
