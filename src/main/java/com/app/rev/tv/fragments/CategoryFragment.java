/*
 * Shows a searchable grid of channels passed in through the fragment arguments, with a banner ad
 * above it. onCreateView reads the list and the "esTodos" flag and adds the ad. onViewCreated
 * builds the grid and turns on the options menu, unless the first channel has type "7". The search
 * view then narrows the grid through filterChannels, and collapsing it restores the full list.
 * Only setupGrid creates the adapter, so the search callbacks depend on the grid having been built
 * first.
 */
package com.app.rev.tv.fragments;

import android.app.Activity;
import android.content.Context;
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

import com.app.rev.tv.Channel;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.ChannelAdapter2;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements SearchView.OnQueryTextListener {
    private Context context;
    private RecyclerView recycler;
    private List<Channel> channels;
    /**
     * Static, so every instance shares it and isShowAll can read it without a fragment reference.
     * This class only ever sets it to true, so one fragment created with "esTodos" true leaves it
     * true for later ones.
     */
    private static boolean showAll;
    private ChannelAdapter2 adapter;

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Case-insensitive substring match on channel names that keeps the input order. An empty query
     * matches every channel because every string contains "". For example, "NEWS" keeps "World
     * News" and "news24" but drops "Sports".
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

    private void initAds(View view) {
        // Initializes the mobile ads SDK with the value stored under key "1", then builds a banner
        // whose ad unit is the value under key "3". The casts assume the fragment is hosted by an
        // Activity.
        MobileAds.initialize(getContext(), AppUtils.readEncryptedPref("1", (Activity) getContext()));

        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppUtils.readEncryptedPref("3", (Activity) getContext()));

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        // Index 0 puts the banner ahead of the layout's existing children.
        linearLayout.addView(adView, 0);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static boolean isShowAll(){
        return showAll;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        channels = new ArrayList<>();
        Bundle bundle = getArguments();
        // Replaces the empty list created just above. A missing "canales" entry leaves channels
        // null, which onViewCreated checks for.
        channels = (ArrayList<Channel>) bundle.getSerializable("canales");

        boolean f = bundle.getBoolean("esTodos");
        // Only a true flag changes the shared field; a false flag leaves whatever an earlier
        // instance set.
        if (f) {
            showAll = true;
        }

        initAds(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This method inflates nothing, so it expects the buscador2 item to be in the menu
        // already.
        MenuItem item = menu.findItem(R.id.buscador2);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full list when the search closes
                adapter.updateChannels(channels);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = (RecyclerView) view.findViewById(R.id.recycler_canal);

        // An empty or missing list gets no grid, no adapter and no options menu. The type of the
        // first channel decides for the whole list.
        if (channels != null && !channels.isEmpty()){
            if (!channels.get(0).getType().equals("7")) {
                setupGrid();
                // The menu, and with it the search listeners that use adapter, is enabled only
                // after setupGrid has created the adapter.
                setHasOptionsMenu(true);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public void setupGrid() {
        // AppUtils computes the column count from the current activity, so it is recomputed on
        // every call.
        int columnas = AppUtils.getColumnCount(getActivity(), 100);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnas);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        // A new adapter replaces any earlier one, so a filter applied before a rebuild is dropped
        // and the full list shows again.
        adapter = new ChannelAdapter2(getActivity(), channels);
        recycler.setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the full list kept in channels, not the last result, so deleting
        // characters widens the match again.
        List<Channel> filteredModelList = filterChannels(channels, newText);
        adapter.updateChannels(filteredModelList);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid so the column count matches the new screen width; only where there is
        // one, so a missing list or the adult channels stay without a grid.
        if (adapter != null) {
            setupGrid();
        }
    }
}
