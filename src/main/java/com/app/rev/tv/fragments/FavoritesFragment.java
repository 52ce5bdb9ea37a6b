/*
 * Shows the favourite channels held in a FavoritesStore as a searchable grid under a banner ad,
 * with a message when there are none. onViewCreated saves the layout's own text as that message,
 * opens the store and builds the grid. setupGrid reloads the store on every run, so refresh and
 * configuration changes pick up changes to the favourites. Search filters the loaded list by name,
 * and collapsing the search view restores it.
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
import android.widget.TextView;

import com.app.rev.tv.Channel;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.ChannelAdapter3;
import com.app.rev.tv.db.FavoritesStore;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView recycler;
    private List<Channel> channels;
    private ChannelAdapter3 adapter;
    /**
     * Opened in onViewCreated; setupGrid must not run before it.
     */
    private FavoritesStore eventLoader;

    private TextView emptyText;
    /**
     * The initial text of emptyText from the layout, kept so it can be shown again after being
     * cleared.
     */
    private String emptyMessage;

    public FavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Case-insensitive substring match on names in list order. An empty query keeps every channel,
     * and no match yields an empty list.
     */
    private List<Channel> filterChannels(List<Channel> channels, String searchText) {
        searchText = searchText.toLowerCase();
        List<Channel> filteredList;
        filteredList = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getName().toLowerCase().contains(searchText)) {
                filteredList.add(channel);
            }
        }
        return filteredList;
    }

    private void setupGrid() {
        // Reads the store again on each call, so the grid and the search base list match the
        // stored favourites at that moment.
        channels = eventLoader.getAll();
        // Zero favourites show the saved message; otherwise the text is blanked.
        if (channels.size() < 1) {
            emptyText.setText(emptyMessage);
        } else {
            emptyText.setText("");
        }
        int columnas = AppUtils.getColumnCount(getActivity(), 100);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnas);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        // A new adapter drops any active filter and shows the full reloaded list.
        adapter = new ChannelAdapter3(getContext(), channels);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);

        getArguments();

        initAds(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.buscador2);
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
                adapter.setChannels(channels);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The message must be read before any setText call clears it, so this runs before
        // setupGrid.
        emptyText = (TextView) view.findViewById(R.id.tv);
        emptyMessage = emptyText.getText().toString();
        eventLoader = new FavoritesStore(getContext());
        // This first load only decides whether to blank the text; setupGrid loads the list again
        // and sets the text itself.
        channels = eventLoader.getAll();
        if (channels.size() > 0){
            emptyText.setText("");
        }

        recycler = (RecyclerView) view.findViewById(R.id.recycler_canal);

        setupGrid();

        setHasOptionsMenu(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Public entry for callers outside the fragment to reload the favourites. It must run only
     * after onViewCreated has set the view fields and the store.
     */
    public void refresh() {
        setupGrid();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the list from the last setupGrid load, not the previous result, so shortening
        // the query widens the match.
        List<Channel> filteredModelList = filterChannels(channels, newText);
        adapter.setChannels(filteredModelList);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupGrid();
    }

}
