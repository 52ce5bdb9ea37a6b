/*
 * Home screen that lets the app continue only after storage permission, privacy-policy acceptance
 * and a version check, then sends each menu tap to another screen behind an interstitial ad.
 * onCreate requests the permission, loads a first interstitial, creates a launcher shortcut once,
 * and checks the policy flag on a background thread that posts to a Handler. The permission result
 * either runs the update check or closes the activity. Each lanzar* handler stores its target in
 * launchIntent and calls launchWithAd, whose ad listener starts that intent. onResume sends the
 * Firebase token and an IP lookup to the server on every resume.
 */
package com.app.rev.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.ChannelAdapter2;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.UpdateChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class HomeActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate. Holds the "POLITICA" flag that
     * acceptPolicy writes and isPolicyAccepted reads.
     */
    SharedPreferences preferences;

    /**
     * Set to true by the token thread in onResume, after both server calls have returned.
     */
    private boolean tokenSent;
    /**
     * Holds the join dialog built by the latest unirme call.
     */
    Dialog dialog;
    /**
     * Callback handed to UpdateChecker.checkVersion and run when the check ends. It relies on
     * progressDialog and versionChecker, which onCreate sets before the permission request that
     * leads to checkForUpdate.
     */
    private Runnable versionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Closes the "Verificando versión" dialog opened by checkForUpdate before the result
            // is shown.
            progressDialog.dismiss();
            // The message lists the current version, the new version and the checker's own
            // message. Choosing NO closes the activity, so this screen stays open only when no
            // update is reported or the user accepts one.
            if (versionChecker.isUpdateAvailable()) {
                String versionos = "\nVersión actual: " + versionChecker.getCurrentVersion();
                versionos += "\nNueva versión: " + versionChecker.getNewVersion();
                versionos += "\n" + versionChecker.getUpdateMessage();
                versionos += "\n¿Desea hacer la actualización ahora? Tenga en cuenta que si no lo hace, la app no funcionará";
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle("Nueva versión disponible");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(versionos);
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining the update ends HomeActivity.
                        finish();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Shows the same progress dialog again while downloadUpdate runs. It keeps
                        // the non-cancelable settings made in checkForUpdate.
                        progressDialog.show();
                        versionChecker.downloadUpdate(null);
                    }
                });
                builder.show();
            } else {
                progressDialog.dismiss();
            }
        }
    };

    Button joinButton;
    /**
     * Target screen set by the latest lanzar* call. launchWithAd's listener reads this field only
     * when the ad closes or fails, so a second tap before then changes the destination.
     */
    Intent launchIntent;

    /**
     * Loading indicator. The lanzar* and unirse* handlers show it, and onResume and the ad
     * listener in launchWithAd hide it.
     */
    ProgressBar progressBar;
    /**
     * Replaced on every loadInterstitialAd and launchWithAd call. The listeners read this field
     * rather than a local copy, so they act on whichever ad was created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Set to this in onCreate. Gives the anonymous listeners and threads an outer Context.
     */
    Context appContext;
    UpdateChecker versionChecker;
    ProgressDialog progressDialog;
    boolean launchPending = false;


    //este metodo muestra mensajes de alerta a travez de la app
    public static void showAlert(Context context, String message) {
        // The only button has an empty handler, so pressing it just closes the dialog. From
        // Lollipop (API 21) on, the Material alert theme is applied.
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Metodo que determina si la app actualmente se esta ejecutando en la TV Box
     *
     * @return true si está en una TvBox y false si no
     */
    public static boolean isTvMode(Context context) {
        // Compares the current UI mode type with the television type. launchWithAd uses this to
        // decide whether an invalid-request ad failure still opens the target screen.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Metodo que despliega la pantalla con las politicas del app
     * Contiene el texto y las opciones de aceptar o declinar
     */
    private void showPrivacyPolicy() {
        final String message = "La presente Política de Privacidad establece los términos en que Lots TV usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n" +
                "\n" +
                "1. Información que es recogida\n" +
                "\n" +
                "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n" +
                "\n" +
                "2. Uso de la información recogida\n" +
                "\n" +
                "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n" +
                "\n" +
                "Lots TV está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n" +
                "\n" +
                "3. Herramientas de Terceros\n" +
                "\n" +
                "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n" +
                "\n" +
                "4. Control de su información personal\n" +
                "\n" +
                "Lots TV no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n" +
                "\n" +
                "Lots TV Se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento.";
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

        builder.setTitle("Política de Privacidad");

        builder.setMessage(message);

        // Back and outside taps can't close the dialog, so the user must choose Aceptar or
        // Declinar.
        builder.setCancelable(false);


        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores "si" under POLITICA, so the background check in onCreate skips this
                // dialog on later launches.
                acceptPolicy();

            }
        });

        builder.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is saved when the user declines, so the dialog appears again on the next
                // launch.
                declinePolicy();
            }
        });

        builder.show();
    }


    /**
     * Runs only after onRequestPermissionsResult sees the storage permission granted. It makes the
     * progress dialog non-cancelable and hands versionCheckTask to the checker; that task is what
     * dismisses the dialog.
     */
    private void checkForUpdate() {
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verificando versión");
        versionChecker.checkVersion(versionCheckTask);
    }

    //este metodo abre en el navegador la url que devuelve el servidor
    public void openLink(final String urlServer) {
        // Makes a new request queue on each call and sends a GET (method 0) to urlServer. The
        // whole response body is treated as a URL to open in a browser. Any Volley error only
        // shows a toast.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(0, urlServer,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is used as the URL as it is, with no trimming or format check.
                        Uri url = Uri.parse(response);
                        Intent browser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(browser);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeActivity.this, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads an interstitial at startup and shows it as soon as it loads; closing it starts
     * nothing. The ad unit id comes from encrypted preferences under key "2". If it matches
     * neither of the two fixed ids, an alert is shown and no listener is attached, so nothing here
     * shows the ad.
     */
    public void loadInterstitialAd(final Context context) {

        AdRequest request;
        request = new AdRequest.Builder()
                .build();
        interstitialAd = new InterstitialAd(context);

        System.out.println("ad id : " + AppUtils.readEncryptedPref("2", this));
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        // loadAd runs before the id check, so the request goes out even when the id is rejected
        // afterwards.
        interstitialAd.loadAd(request);

        // solo se permite el id de anuncio propio o el de pruebas
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Error code 2 shows the ad-blocker alert. No-fill and invalid-request pass
                    // without a message. Any other code asks the user to update Google Play
                    // services.
                    if (i == 2) {
                        showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (!(i == AdRequest.ERROR_CODE_NO_FILL || i == AdRequest.ERROR_CODE_INVALID_REQUEST)) {
                        showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {

                    // Shows the ad the moment it loads.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }


    public void acceptPolicy() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("POLITICA", "si");
        // commit writes synchronously, so the flag is stored before the dialog's click handler
        // returns.
        editor.commit();
    }

    public void declinePolicy() {

        finish();
    }

    /**
     * Shows the progress bar, records the movies screen as the target and leaves the actual start
     * to the ad flow in launchWithAd. The radio, series and TV handlers below work the same way
     * with other targets.
     */
    public void lanzarPeliculas(View view) {
        progressBar.setVisibility(View.VISIBLE);
        launchIntent = new Intent(HomeActivity.this, NavigationPeliculasActivity.class);
        launchWithAd();
    }

    public void lanzarRadio(View view) {
        progressBar.setVisibility(View.VISIBLE);
        launchIntent = new Intent(HomeActivity.this, RadioActivity.class);
        launchWithAd();
    }

    public void lanzarSeries(View view) {
        progressBar.setVisibility(View.VISIBLE);
        launchIntent = new Intent(HomeActivity.this, SeriesActivity.class);
        launchWithAd();
    }

    public void lanzarTv(View view) {
        progressBar.setVisibility(View.VISIBLE);
        launchIntent = new Intent(HomeActivity.this, NavigationDrawerActivity.class);
        launchWithAd();
    }

    public boolean isPolicyAccepted() {
        final String prefix = "POLITICA";
        // A missing key falls back to "no", so only a stored "si" counts as accepted. onCreate
        // calls this from a background thread.
        if (preferences.getString(prefix, "no").equals("si")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh interstitial for each tap and starts launchIntent from its listener. The
     * screen opens when the ad closes, at once on no-fill, and on invalid-request only in TV mode.
     * Code 2 and other codes show alerts instead. For example, an invalid-request failure opens
     * the screen on a TV box, but on a phone it leaves the progress bar visible. When the ad unit
     * id is rejected, no listener is attached and the target isn't started.
     */
    public void launchWithAd() {
        AdRequest request = new AdRequest.Builder()
                .build();
        interstitialAd = new InterstitialAd(HomeActivity.this);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        interstitialAd.loadAd(request);
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            showAlert(HomeActivity.this, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    startActivity(launchIntent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (i == 2) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        showAlert(appContext, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
                        startActivity(launchIntent);
                    } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        if (isTvMode(appContext)){
                            startActivity(launchIntent);
                        }
                    } else {
                        showAlert(appContext, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }

                }

                @Override
                public void onAdLoaded() {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The bar is hidden once the ad is on screen. The target itself opens only
                        // in onAdClosed.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Broadcasts the launcher's install-shortcut intent, with the app name, the launcher icon and
     * an intent that reopens HomeActivity. onCreate calls it only while IS_ICON_CREATED is false
     * in APP_PREFERENCE.
     */
    public void createHomeShortcut() {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // do not create duplicate shortcuts
        shortcutIntent.putExtra("duplicate", false);

        // set the shortcut title
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        // set the shortcut icon resource
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));

        // set the shortcut intent
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(getApplicationContext(), HomeActivity.class));

        // ask the launcher to install the shortcut
        sendBroadcast(shortcutIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. progressDialog, appContext and versionChecker are set before the
        // permission request, because its result callback runs checkForUpdate, which uses them.
        // preferences is assigned before the policy thread starts, because isPolicyAccepted reads
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        progressDialog = new ProgressDialog(this);
        appContext = this;
        versionChecker = new UpdateChecker(this);
        // Request code 1. The result, handled in onRequestPermissionsResult, decides whether the
        // update check runs or the activity closes.
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

        // oculta la action bar
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        joinButton = (Button) findViewById(R.id.btnUnirme);
        progressBar = ((ProgressBar) findViewById(R.id.loading));
        progressBar.setVisibility(View.INVISIBLE);
        // Ads are initialized with the value stored under key "1" before the first interstitial is
        // requested.
        MobileAds.initialize(HomeActivity.this, AppUtils.readEncryptedPref("1", this));
        loadInterstitialAd(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This flag lives in its own preferences file, separate from the policy flag. The shortcut
        // is made once until app data is cleared, whatever the policy choice.
        boolean created = getSharedPreferences("APP_PREFERENCE", MODE_PRIVATE).getBoolean("IS_ICON_CREATED", false);
        if (!created) {
            createHomeShortcut();
            getSharedPreferences("APP_PREFERENCE", MODE_PRIVATE).edit().putBoolean("IS_ICON_CREATED", true).commit();
        }
        // Created on the main thread, so handleMessage runs there, where the dialog may be shown.
        // The worker thread only reads the preference and sends an empty message when the policy
        // isn't accepted.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showPrivacyPolicy();
            }
        };
        Thread checkUpdate = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isPolicyAccepted()) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        checkUpdate.start();

        try {

            String pkName = this.getPackageName();
            System.out.println("el paquete es: " + pkName);
            // Reads the installed package's version name. If the lookup fails, the error is
            // printed and onCreate goes on.
            String versionName = appContext.getPackageManager().getPackageInfo(pkName, 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads only the first result. An empty array, such as after a cancelled request, counts
        // as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The onCreate request asks for exactly one permission, so index 0 is that permission.
            // requestCode is not checked.
            checkForUpdate();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides a progress bar left visible by a launch or link tap. Then a new token thread
        // starts, so the server is contacted on every return to this screen.
        progressBar.setVisibility(View.INVISIBLE);

        Thread tokenSend = new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(final InstanceIdResult instanceIdResult) {
                        // The result is delivered on the main thread, so the blocking network calls
                        // run on a thread of their own.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String token = instanceIdResult.getToken();
                                System.out.println("token recibido");
                                // The first blocking call fetches the check-ip service's response,
                                // which becomes the ipv parameter. The second call sends ipv, the
                                // Firebase token as tk and the app version as v to stk.php on the
                                // configured server.
                                String ipv = ChannelAdapter2.fetchUrlData("http://checkip.amazonaws.com/", appContext);
                                // peticion is built only for the log line and leaves out the
                                // token.
                                String peticion = getString(R.string.urlServer) + "stk.php?ipv=" + ipv;
                                System.out.println("peticion: " + peticion);
                                ChannelAdapter2.fetchUrlData(getString(R.string.urlServer) + "stk.php?ipv=" + ipv + "&tk=" + token + "&v=" + getString(R.string.version), appContext);

                                tokenSent = true;
                            }
                        }).start();

                    }
                });

            }
        });
        tokenSend.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the activity whenever the running package name differs from the fixed one. The
        // check runs on every start.
        if (!getPackageName().equals("com.app.rev.tv")) {
            finish();
        }
    }

    /**
     * Shows the join dialog from the unirse layout, with no title and a transparent window
     * background, so only the layout's own drawing is visible.
     */
    public void unirme(View view) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        View contentView = getLayoutInflater().inflate(R.layout.unirse, null);
        dialog.setContentView(contentView);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.show();
    }


    public void unirseFacebook(View view) {
        // openLink only queues the request and returns, so the bar is hidden again right away,
        // before any response arrives.
        progressBar.setVisibility(View.VISIBLE);
        openLink(getString(R.string.urlServer) + "grupofacebook");
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void unirseTelegram(View view) {
        // Same as unirseFacebook, using the grupotelegram path.
        progressBar.setVisibility(View.VISIBLE);
        openLink(getString(R.string.urlServer) + "grupotelegram");
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
