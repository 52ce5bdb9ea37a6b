/*
 * Shows one series from the launching intent's extras: the name as the title, plus the synopsis
 * and the cover. It also fetches the series' chapters by the "id" extra, trying each server of
 * serverUrls in turn. On success, each entry of "capitulos" becomes a Chapter in chapters, which a
 * ChapterFragment shows in the single pager tab linked to the TabLayout. When every server has
 * failed, a dialog that cannot be cancelled ends the activity. The callbacks share chapters and
 * serverIndex with onCreate, which sets them before the first request.
 */
package com.app.rev.tv;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.FragmentTabAdapter;
import com.app.rev.tv.fragments.ChapterFragment;
import com.app.rev.tv.utils.DialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Series detail opened by SerieAdapter: the series' name, cover and synopsis from the extras, and
 * its chapters, fetched by id (trying each server in turn), in a ChapterFragment.
 */
public class SerieDetalleActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    private ViewPager viewPager;
    ProgressBar progressBar;
    private ArrayList<Chapter> chapters;
    /**
     * Taken as-is from the "id" extra and appended unencoded to the query; a missing extra becomes
     * the text "null" in the URL through string concatenation.
     */
    private String serieId;
    int serverIndex;
    private String[] serverUrls = {
            "https://s0.mediaserver.example/ultron_wsapp",
            "https://s1.mediaserver.example/ultron_wsapp",
            "https://s2.mediaserver.example/ultron_wsapp",
    };
    private RequestQueue requestQueue;

    private void loadChapters() {
        // Rebuilt from serverIndex on every attempt so each retry targets the next server; callers
        // keep serverIndex below serverUrls.length.
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarCapitulos.php?id=" + serieId + "&v=" + getString(R.string.version);
        requestQueue.add(new JsonObjectRequest(0, url, (JSONObject) null, this, this));
    }

    private void setupViewPager() {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        // The chapter list is stored under the same "canales" key RadioActivity uses, and the tab
        // title carries the count, e.g. 8 chapters give "CAPÍTULOS (8)".
        bundle.putSerializable("canales", chapters);
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, "CAPÍTULOS (" + chapters.size() + ")");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Three servers allow indexes 0, 1 and 2; the third failure makes it 3, which ends the
        // retries and shows the retry dialog.
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            loadChapters();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            // Unlike RadioActivity, the final failure does not leave an empty screen open: the
            // dialog's only button finishes the activity.
            showRetryDialog();
            System.out.println("error de conexion: " + error.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing or non-array "capitulos" gives null, so length() throws and the catch reports
        // it; missing fields in an entry become "".
        JSONArray jsonArray = response.optJSONArray("capitulos");

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Chapter chapter = new Chapter();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                chapter.setId(jsonObject.optString("id_capitulo"));
                chapter.setName(jsonObject.optString("nombre_capitulo"));
                chapter.setSynopsis(jsonObject.optString("sinopsis_capitulo"));
                chapter.setUrl(jsonObject.optString("url_capitulo"));
                chapters.add(chapter);
            }

            // Runs only after every entry parsed; on an exception part-way, the entries added so
            // far stay in chapters but no pager is built.
            setupViewPager();

        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            new DialogHelper().showMessage(this, "Error!", "No se puede procesar la consulta.");
        }
        // Runs on both paths, so the spinner never stays after a reply has been handled.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void showRetryDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        // Back and taps outside are ignored, so OK, which also finishes the screen, is the only
        // way out.
        builder.setCancelable(false);
        builder.setTitle("Ouchhh!");
        builder.setMessage("Por favor intenta de nuevo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie_detalle);
        // EpisodeAdapter reports broken chapter links through this context.
        DetallePelicula.appContext = getApplicationContext();

        // Read before loadChapters at the end of onCreate, which needs it for the URL.
        serieId = getIntent().getStringExtra("id");
        getSupportActionBar().setTitle(getIntent().getStringExtra("nombre"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView synopsisText = (TextView) findViewById(R.id.sinopsis_serieDetalle);
        synopsisText.setText(getIntent().getStringExtra("sinopsis"));
        ImageView coverImage = (ImageView) findViewById(R.id.img_serieDetalle);
        // DiskCacheStrategy.ALL makes Glide keep the cover on disk, so reopening the series need
        // not download it again.
        Glide.with(this).load(getIntent().getStringExtra("img")).diskCacheStrategy(DiskCacheStrategy.ALL).into(coverImage);

        progressBar = (ProgressBar) findViewById(R.id.pb_serieDetalle);
        progressBar.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.container_serieDetalle);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_serieDetalle);
        tabLayout.setupWithViewPager(viewPager);
        // Created before the first request, because onResponse appends to it.
        chapters = new ArrayList<>();

        // Every fetch for this screen starts at the first server.
        serverIndex = 0;
        requestQueue = Volley.newRequestQueue(this);
        loadChapters();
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
