/*
 * Lists the channels passed in the arguments under "canales" in a single-column RecyclerView with
 * a RadioAdapter. The list is read in onCreateView, and the view is found and filled in
 * onViewCreated. setupList runs again on each configuration change, so it depends on recycler and
 * channels already being set.
 */
package com.app.rev.tv.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.rev.tv.Channel;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventOptionsFragment extends Fragment {

    private List<Channel> channels;
    private RecyclerView recycler;
    private RadioAdapter adapter;


    public EventOptionsFragment() {
        // Required empty public constructor
    }


    private void setupList() {
        // Each call installs a new layout manager and a new adapter over the same channels list,
        // discarding any earlier ones.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(true);
        adapter = new RadioAdapter(getContext(), channels);
        recycler.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_opcines_evento, container, false);
        channels = new ArrayList<>();

        Bundle bundle = getArguments();
        // Overwrites the empty list from the previous line; the value must be an ArrayList of
        // Channel.
        channels = (ArrayList<Channel>) bundle.getSerializable("canales");
        return view;

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = (RecyclerView) view.findViewById(R.id.recycler_serie);
        setupList();
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the list after a configuration change that the activity handles itself.
        setupList();
    }

}
