// Stand-in for the Android support library's Fragment under its short name android.support.v4.app.h
// (not served by any registry here): a framework fragment that calls the short lifecycle methods
// the app's fragments override when the framework calls its own:
// a(Context) onAttach, a(h) onAttachFragment, a(Bundle) onCreate,
// a(LayoutInflater, ViewGroup, Bundle) onCreateView, a(View, Bundle) onViewCreated,
// d(Bundle) onActivityCreated, c() onResume, d() onPause, a(Menu, MenuInflater) onCreateOptionsMenu;
// and the short accessors h() getArguments, g(Bundle) setArguments, j() getContext,
// k() getActivity, r() getView, d(boolean) setHasOptionsMenu.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onAttachFragment(android.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof h) {
            a((h) childFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        c();
    }

    @Override
    public void onPause() {
        super.onPause();
        d();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    public void a(Context context) {
    }

    public void a(h childFragment) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void c() {
    }

    public void d() {
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public Bundle h() {
        return getArguments();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public Context j() {
        return getContext();
    }

    public Activity k() {
        return getActivity();
    }

    public View r() {
        return getView();
    }

    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}
