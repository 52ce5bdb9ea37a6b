/*
 * Shows the media items passed under "canales" as a searchable grid of movies beneath a banner ad.
 * onCreateView reads the list and adds the ad, and onViewCreated builds the grid with a
 * MovieAdapter and enables the menu. The search view filters by title, and collapsing it restores
 * the full list. Unlike the channel screens, a search with no matches keeps showing everything.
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
import com.app.rev.tv.adapter.MovieAdapter;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MovieFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView recycler;
    private List<MediaItem> items;
    private MovieAdapter adapter;

    public MovieFragment() {
        // Required empty public constructor
    }

    /**
     * Case-insensitive substring match on titles, in list order. For example, "star" over "Star
     * Trek", "Lone Star" and "Up" gives the first two.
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

        // When nothing matches, the method returns the full list held in the field instead of an
        // empty one, so a query like "zzz" leaves every movie visible. In that case the result is
        // the field itself, not a new list.
        if (!filteredList.isEmpty()) {
            return filteredList;
        } else {
            return this.items;
        }
    }

    private void setupGrid() {
        // AppUtils computes the column count from the activity, with a larger argument than the
        // channel grids pass.
        int columnas = AppUtils.getColumnCount(getActivity(), 180);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnas);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        // Each rebuild creates a fresh adapter over the full list, so an active search result is
        // dropped.
        adapter = new MovieAdapter(getContext(), items);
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

        View view = inflater.inflate(R.layout.fragment_pelicula, container, false);
        items = new ArrayList<>();
        Bundle bundle = getArguments();
        // Must be an ArrayList of MediaItem; a missing key leaves items null for the adapter and
        // the filter.
        items = (ArrayList<MediaItem>) bundle.getSerializable("canales");

        initAds(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the buscador_p item, which must already be in the menu since nothing is inflated
        // here.
        MenuItem item = menu.findItem(R.id.buscador_p);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full list when the search closes
                adapter.setMovies(items);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = (RecyclerView) view.findViewById(R.id.recycler_canal);

        setupGrid();
        // The search listeners are wired only after setupGrid has created the adapter they call.
        setHasOptionsMenu(true);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<MediaItem> filteredModelList = filterItems(items, newText);
        adapter.setMovies(filteredModelList);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the column count for the new configuration and starts again from the full
        // list.
        setupGrid();
    }
}
