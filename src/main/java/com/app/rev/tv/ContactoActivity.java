/*
 * Sends a contact form's name, email and message to a messaging bot through the app server. A
 * click on the send button checks that all three fields are filled. It then looks up the device's
 * public IP on a worker thread, joins the fields and the IP into one message, encrypts the message
 * and the bot destination with the secretK resource, and sends both in a GET query. The answer
 * comes back on the UI thread: success closes the screen, and null shows a connection error.
 * getPublicIp and sendBotMessage each run their HTTP call in a FutureTask on a new thread and wait
 * for it.
 */
package com.app.rev.tv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.rev.tv.utils.AesCrypto;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ContactoActivity extends AppCompatActivity {

    private EditText nombre;
    private EditText email;
    private EditText msg;
    private String nombreMsg;
    private String emailMsg;
    private String msgMsg;
    private Button enviar;
    /**
     * Composed message text, written from the worker thread that the click handler starts.
     */
    String message;
    private Context context;

    /**
     * Get device public IP
     *
     * @param context Context to get methods
     * @return the public IP, or null without a connection or when the request fails
     */
    public String getPublicIp(Context context) {
        ConnectivityManager connectivityManager;
        connectivityManager =
                (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // The network state is read once, here, before the task runs. The task goes online only if
        // a network was both available and connected at this moment.
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        FutureTask<String> futureRunnable = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    final StringBuilder builder = new StringBuilder();
                    HttpURLConnection urlConnection = null;
                    try {

                        // Every response line is appended without its line break, so a one-line
                        // reply such as an address with a trailing newline ends up as the bare
                        // address.
                        final URL url = new URL("http://checkip.amazonaws.com/");
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("User-Agent", "Android-device");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        int httpResponse = urlConnection
                                .getResponseCode();

                        // On a reply other than 200 nothing is read and the method returns an
                        // empty string, not null. Only a missing network or an exception gives
                        // null.
                        if (httpResponse == HttpURLConnection.HTTP_OK) {
                            final BufferedInputStream inputStream =
                                    new BufferedInputStream(urlConnection.getInputStream());
                            final BufferedReader bufferedReader =
                                    new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                builder.append(line);
                            }
                            bufferedReader.close();
                        }
                        return builder.toString();
                    } catch (Exception exception) {
                        exception.printStackTrace();

                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
                return null;
            }
        });

        // Each call starts the task on a new thread, and the calling thread then waits on get().
        new Thread(futureRunnable).start();

        try {
            // get() blocks the calling thread until the task finishes, which can take up to the 15
            // s connect plus 15 s read timeouts. The click handler calls it from its own worker
            // thread, so the UI does not wait.
            return futureRunnable.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String sendBotMessage(Context context, final String message, final String destination) {
        ConnectivityManager connectivityManager;
        connectivityManager =
                (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // As in getPublicIp, the network check uses the state captured before the task starts.
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Printed for logging; the task below builds the same address for the actual request.
        // destination and message are inserted as given, with no encoding.
        String url = getString(R.string.urlServer)+"bot/botSender.php?destino="+destination+"&msg="+message;

        System.out.println("mensaje enviado: "+url);
        FutureTask<String> futureRunnable = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                // A missing or disconnected network returns null at once, and the click handler
                // reports that as a connection error.
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    final StringBuilder builder = new StringBuilder();
                    HttpURLConnection urlConnection = null;
                    try {

                        final URL url = new URL(getString(R.string.urlServer)+"bot/botSender.php?destino="+destination+"&msg="+message);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("User-Agent", "Android-device");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        int httpResponse = urlConnection
                                .getResponseCode();

                        if (httpResponse == HttpURLConnection.HTTP_OK) {
                            final BufferedInputStream inputStream =
                                    new BufferedInputStream(urlConnection.getInputStream());
                            final BufferedReader bufferedReader =
                                    new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                builder.append(line);
                            }
                            bufferedReader.close();
                        }
                        // Any reply other than 200 means the message was not taken.
                        return httpResponse == HttpURLConnection.HTTP_OK ? builder.toString() : null;
                    } catch (Exception exception) {
                        exception.printStackTrace();

                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
                return null;
            }
        });

        new Thread(futureRunnable).start();

        try {
            // Blocks until the request finishes or times out. The click handler calls this from
            // its worker thread after getPublicIp has already returned.
            return futureRunnable.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.contactanos);
        context =this;

        nombre = (EditText) findViewById(R.id.nombreMsg);
        email = (EditText) findViewById(R.id.emailMsg);
        msg = (EditText) findViewById(R.id.msgMsg);
        enviar = (Button) findViewById(R.id.btnEnviar);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Spaces become %20 before the empty check, so "hola mundo" is sent as
                // "hola%20mundo", and a field that holds only spaces counts as filled.
                nombreMsg = nombre.getText().toString().replace(" ", "%20");
                emailMsg = email.getText().toString().replace(" ", "%20");
                msgMsg = msg.getText().toString().replace(" ", "%20");

                if (!nombreMsg.isEmpty() && !emailMsg.isEmpty() && !msgMsg.isEmpty()) {
                    // The address lookup and the send wait for the network, so they run off the UI
                    // thread; the outcome is shown back on it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String ip = getPublicIp(context);
                            // The fields are joined with %20 separators and emoji labels, and the
                            // text ends in "IP:%20" plus the address. If getPublicIp returned
                            // null, string concatenation writes "null" there.
                            message = "|\uD83D\uDCE8|%20"+msgMsg+"%20|De%20\uD83D\uDC66|%20"+nombreMsg+"%20|\uD83D\uDCEA|%20"+emailMsg+"%20IP:%20"+ip;
                            message.replace(" ", "%20");
                            // The message and the bot destination resource are both encrypted with
                            // the same secretK resource. getText() gives the text form that goes
                            // into the query.
                            String messageCifrado = AesCrypto.encrypt(getString(R.string.secretK), message).getText();
                            String destinoBot = AesCrypto.encrypt(getString(R.string.secretK), getString(R.string.destinoBot)).getText();
                            // Waits here, on the worker thread, for the send to finish.
                            final String answer = sendBotMessage(context, messageCifrado, destinoBot);

                            // Toasts and finish() must run on the UI thread, so the result is
                            // handed back through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // null: no connection, or the server did not take the message.
                                    if (answer == null) {
                                        Toast.makeText(context, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "Mensaje enviado", Toast.LENGTH_SHORT).show();
                                        // Only a successful send closes the screen. On failure the
                                        // fields keep their text so the user can try again.
                                        finish();
                                    }
                                }
                            });
                        }
                    }).start();

                } else {
                    // Nothing is sent until all three fields hold text.
                    Toast.makeText(context, "Por favor llene todos los campos", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and closes the form.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
