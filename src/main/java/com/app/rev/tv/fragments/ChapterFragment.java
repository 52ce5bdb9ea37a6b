/*
 * Shows a vertical list of chapters, passed in the arguments under "canales", beneath a banner ad.
 * onCreateView inflates the layout, adds the ad, prepares the recycler and reads the list.
 * onViewCreated then attaches a linear layout manager and an EpisodeAdapter over that list, so it
 * relies on both fields having been set first.
 */
package com.app.rev.tv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.rev.tv.Chapter;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.EpisodeAdapter;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ChapterFragment extends Fragment {
    private RecyclerView recycler;
    EpisodeAdapter adapter;
    private List<Chapter> chapters;

    LinearLayoutManager layoutManager;

    public ChapterFragment() {
    }

    private void initAds(View view) {
        // Initializes the ads SDK with the value under key "1" and builds a banner whose unit
        // comes from key "3". The banner is inserted at index 0 of the linearlayout container.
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
        View view = inflater.inflate(R.layout.fragment_capitulo, container, false);

        initAds(view);
        recycler = (RecyclerView) view.findViewById(R.id.recycler_capitulo);
        // A fixed size lets the recycler skip relaying out itself when the adapter's contents
        // change.
        recycler.setHasFixedSize(true);

        Bundle bundle = getArguments();
        // The cast assumes the serialized value is an ArrayList of Chapter. A missing key yields
        // null, which is passed straight to the adapter.
        chapters = (ArrayList<Chapter>) bundle.getSerializable("canales");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        adapter = new EpisodeAdapter(getContext(), chapters);
        recycler.setAdapter(adapter);
    }

}
