package com.app.rev.tv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.EpisodeAdapter;
import com.app.rev.tv.adapter.MovieDetailAdapter;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.GetContents;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Movie detail opened by MovieAdapter: title, poster and synopsis of the movie, the other movies
 * of its tab below, and a play button. The link and synopsis come from the server by movie id.
 */
public class DetallePelicula extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Application context, read by EpisodeAdapter to report broken links.
     */
    public static Context appContext;
    /**
     * The screen on display, so swapMovie can show another movie in it.
     */
    private static DetallePelicula current;

    /**
     * Tried in order. onErrorResponse moves to the next one and stops after the last.
     */
    private String[] serverUrls = {"https://s0.tvservice.example/ultron_wsapp", "https://s1.tvservice.example/ultron_wsapp", "https://s2.tvservice.example/ultron_wsapp"};
    /**
     * Reset to 0 by showMovie, so every movie starts again from the first server.
     */
    int serverIndex;
    private RequestQueue requestQueue;

    private MediaItem movie;
    private String link;

    TextView titleText;
    TextView synopsisText;
    ImageView posterImage;
    ProgressBar progressBar;
    RecyclerView recycler;

    /**
     * True for a key of 16, 24 or 32 characters, the lengths AES accepts.
     */
    public static boolean isValidKeyLength(String key) {
        if (key == null) {
            return false;
        }
        int length = key.length();
        return length == 16 || length == 24 || length == 32;
    }

    /**
     * Shows another movie of the related list in the open detail screen.
     */
    public static void swapMovie(int position, MediaItem item) {
        // Does nothing while no detail screen is open.
        if (current != null) {
            current.showMovie(item);
        }
    }

    /**
     * The stream link in a fetched page: its first .mp4 address, else its first address, else "".
     */
    public static String extractUrl(String page) {
        return GetContents.extractUrls(page);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the item's title, poster and synopsis, then asks the server for its link.
     */
    void showMovie(MediaItem item) {
        movie = item;
        // Cleared so play refuses until this movie's link arrives, instead of playing the previous
        // movie's link.
        link = null;
        titleText.setText(item.getName());
        synopsisText.setText(item.getSynopsis());
        Glide.with(this).load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(posterImage);

        progressBar.setVisibility(View.VISIBLE);
        serverIndex = 0;
        loadMovie();
    }

    private void loadMovie() {
        // For example, ".../ws_JSONConsultarPeliculaLink.php?id=42&v=" followed by the app's
        // version string.
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarPeliculaLink.php?id=" + movie.getId() + "&v=" + getString(R.string.version);
        // Method 0 is a GET with no body. This activity handles both the answer and the error.
        requestQueue.add(new JsonObjectRequest(0, url, (JSONObject) null, this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            loadMovie();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("peliculaLink");
        try {
            // A missing or empty "peliculaLink" array throws here and ends in the catch, where the
            // movie is shown as not available.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Only the answer for the movie on display is taken.
            if (jsonObject.optString("id_tvpeliculas").equals(movie.getId())) {
                movie.setSynopsis(jsonObject.optString("sinopsis_tvpeliculas"));
                synopsisText.setText(movie.getSynopsis());
                link = jsonObject.optString("url_tvpeliculas");
            }
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            Toast.makeText(this, "Película no disponible", Toast.LENGTH_LONG).show();
        }
        // Hidden whether the answer was used, ignored or failed.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Resolves the movie's page to its stream and plays it in the built-in player, after the
     * interstitial, the way a chapter is played; a page without a stream is reported as broken.
     */
    void play() {
        // This also covers the time before the answer arrives and an answer for another movie.
        if (link == null || link.isEmpty()) {
            Toast.makeText(this, "Película no disponible", Toast.LENGTH_LONG).show();
            return;
        }
        EpisodeAdapter.playEpisode(link, "PE", movie.getId(), this, -1, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_pelicula);
        // Set before any adapter of this screen can read it.
        appContext = getApplicationContext();
        // A newer detail screen replaces current. onDestroy clears it only while it still points
        // here, so closing an older screen leaves the newer one reachable.
        current = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText = (TextView) findViewById(R.id.titulo_pelicula);
        synopsisText = (TextView) findViewById(R.id.sinopsis_pelicula);
        posterImage = (ImageView) findViewById(R.id.img_pelicula);
        progressBar = (ProgressBar) findViewById(R.id.pb_pelicula);
        recycler = (RecyclerView) findViewById(R.id.recycler_pelicula_detalle);
        Button playButton = (Button) findViewById(R.id.btn_reproducir);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        requestQueue = Volley.newRequestQueue(this);

        // "all" holds the related movies shown in the grid, and "pma" the movie shown on top.
        List<MediaItem> movies = (List<MediaItem>) getIntent().getSerializableExtra("all");
        recycler.setLayoutManager(new GridLayoutManager(this, AppUtils.getColumnCount(this, 180)));
        recycler.setAdapter(new MovieDetailAdapter(this, movies));

        // Runs last because showMovie needs the views, the queue and the grid set above.
        showMovie((MediaItem) getIntent().getSerializableExtra("pma"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
