/*
 * Shows the series passed under "canales" as a searchable grid beneath a banner ad. onCreateView
 * reads the list and adds the ad, and onViewCreated builds the grid with a SerieAdapter and
 * enables the menu. The search view filters by title, collapsing it restores the full list, and
 * the grid is rebuilt on configuration changes.
 */
package com.app.rev.tv.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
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

public class SerieFragment extends Fragment implements SearchView.OnQueryTextListener {

    private List<MediaItem> items;
    private RecyclerView recycler;
    private SerieAdapter adapter;

    public SerieFragment() {
        // Required empty public constructor
    }

    /**
     * Case-insensitive substring match on titles in list order; an empty query keeps every item.
     */
    private List<MediaItem> filterItems(List<MediaItem> items, String searchText) {
        searchText = searchText.toLowerCase();
        List<MediaItem> filteredList;
        filteredList = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.getTitle().toLowerCase().contains(searchText)) {
                filteredList.add(item);
            }
        }

        // No match gives a new empty list, so the grid shows nothing, whereas the movie screen
        // falls back to the full list.
        if (!filteredList.isEmpty()) {
            return filteredList;

        } else {
            return new ArrayList<>();
        }
    }

    private void setupGrid() {
        // Same column computation as the movie grid, from the current activity.
        int columnas = AppUtils.getColumnCount(getActivity(), 180);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnas);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        // The adapter starts with the full list, so a rebuild drops any active search.
        adapter = new SerieAdapter(getContext(), items);
        recycler.setAdapter(adapter);
    }

    private void initAds(View view) {
        // Initializes the ads SDK with the value under key "1" and adds a banner whose unit comes
        // from key "3" at index 0 of the linearlayout container.
        MobileAds.initialize(getContext(), AppUtils.readEncryptedPref("1", (Activity) getContext()));

        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppUtils.readEncryptedPref("3", (Activity) getContext()));

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        linearLayout.addView(adView, 0);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_serie, container, false);
        items = new ArrayList<>();
        Bundle bundle = getArguments();
        // Must be an ArrayList of MediaItem; it always replaces the empty list from the line
        // above.
        items = (ArrayList<MediaItem>) bundle.getSerializable("canales");
        initAds(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the buscador_s item to be in the menu already, since nothing is inflated here.
        MenuItem item = menu.findItem(R.id.buscador_s);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restores the full list held in items when the search view closes.
                adapter.setSeries(items);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = (RecyclerView) view.findViewById(R.id.recycler_serie);

        setupGrid();
        // Enabled after setupGrid so the search callbacks find an adapter.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the full list each time, not the last result, so shortening the query widens the
        // match.
        List<MediaItem> filteredModelList = filterItems(items, newText);
        adapter.setSeries(filteredModelList);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds with the column count for the new configuration, dropping any filter.
        setupGrid();
    }

}
