package com.app.rev.tv.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.view.f;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.rev.tv.MediaItem;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.SerieAdapter;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of series with a title search.
 */
public class SerieFragment extends h implements SearchView.c {

    private List<MediaItem> items;
    private RecyclerView recycler;
    private SerieAdapter adapter;

    public SerieFragment() {
        // Required empty public constructor
    }

    private List<MediaItem> filterItems(List<MediaItem> items, String searchText) {
        searchText = searchText.toLowerCase();
        List<MediaItem> filteredList;
        filteredList = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.getTitle().toLowerCase().contains(searchText)) {
                filteredList.add(item);
            }
        }

        // Unlike the movie search, no match yields an empty list, so the grid shows nothing.
        if (!filteredList.isEmpty()) {
            return filteredList;

        } else {
            return new ArrayList<>();
        }
    }

    private void setupGrid() {
        // Same 180 width value as the movie grid.
        int columnas = AppUtils.getColumnCount(k(), 180);
        GridLayoutManager layoutManager = new GridLayoutManager(j(), columnas);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        adapter = new SerieAdapter(j(), items);
        recycler.setAdapter(adapter);
    }

    private void initAds(View view) {
        MobileAds.initialize(j(), AppUtils.readEncryptedPref("1", (Activity) j()));

        AdView adView = new AdView(k());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppUtils.readEncryptedPref("3", (Activity) j()));

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        linearLayout.addView(adView, 0);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_serie, container, false);
        items = new ArrayList<>();
        Bundle bundle = h();
        // Replaces the placeholder list; a missing "canales" key leaves this null.
        items = (ArrayList<MediaItem>) bundle.getSerializable("canales");
        initAds(view);

        return view;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.buscador_s);
        SearchView searchView = (SearchView) f.a(item);
        searchView.setOnQueryTextListener(this);

        f.a(item, new f.d() {
            @Override
            public boolean a(MenuItem item) {
                return true;
            }

            @Override
            public boolean b(MenuItem item) {
                // Closing the search restores the full series list.
                adapter.setSeries(items);
                return true;
            }
        });
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        recycler = (RecyclerView) view.findViewById(R.id.recycler_serie);

        // Runs after the recycler lookup because setupGrid uses that field.
        setupGrid();
        d(true);
    }

    @Override
    public boolean a_(String query) {
        return false;
    }

    @Override
    public boolean b(String newText) {
        List<MediaItem> filteredModelList = filterItems(items, newText);
        adapter.setSeries(filteredModelList);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the grid with a column count for the new width, dropping any filter in
        // progress.
        setupGrid();
    }

}
