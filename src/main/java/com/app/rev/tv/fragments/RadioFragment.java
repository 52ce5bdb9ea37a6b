/*
 * Shows the radio stations passed under "canales" beneath a banner ad, with search by name.
 * Stations appear as a single column in rotations 0 and 180 and as a two-column grid in 90 and
 * 270. onCreateView reads the list and the display rotation at that moment, and onViewCreated
 * builds the layout with a RadioAdapter2. The search view filters the stations, and collapsing it
 * restores the full list.
 */
package com.app.rev.tv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.rev.tv.Channel;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.RadioAdapter2;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView recycler;
    private List<Channel> channels;
    private RadioAdapter2 adapter;
    /**
     * Display rotation captured in onCreateView, as one of the Surface.ROTATION_* constants.
     */
    private int orientation;

    public RadioFragment() {
        // Required empty public constructor
    }

    /**
     * Case-insensitive substring match on names in list order. An empty query keeps all stations,
     * and no match yields an empty list that leaves the view blank.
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

    private void setupLayout() {

        // ROTATION_0 and ROTATION_180 give a single column; ROTATION_90 and ROTATION_270 fall to
        // the else branch and give two columns. Rotation is measured from the device's natural
        // orientation, so on a device whose natural orientation is landscape the choice is
        // reversed.
        if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

        recycler.setHasFixedSize(true);
        // The search callbacks use this adapter, so they work only once this method has run.
        adapter = new RadioAdapter2(getContext(), channels);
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
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        channels = new ArrayList<>();
        Bundle bundle = getArguments();
        channels = (ArrayList<Channel>) bundle.getSerializable("canales");
        // Read once each time the view is created; setupLayout uses only this stored value.
        orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        initAds(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.buscador_r);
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
                adapter.setStations(channels);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = (RecyclerView) view.findViewById(R.id.recycler_radio);
        // The menu is enabled before setupLayout creates the adapter, but both happen in this same
        // call, so the adapter exists before any search text arrives.
        setHasOptionsMenu(true);
        setupLayout();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the full list, so removing characters widens the result again.
        List<Channel> filteredModelList = filterChannels(channels, newText);
        adapter.setStations(filteredModelList);
        return true;
    }

}
