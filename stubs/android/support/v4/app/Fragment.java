// Stand-in for the Android support library's Fragment (not served by any registry here): the
// framework android.app.Fragment, whose lifecycle methods (onAttach, onCreate, onCreateView,
// onViewCreated, onActivityCreated, onResume, onPause, onCreateOptionsMenu) and accessors
// (getArguments, getContext, getActivity, getView, setHasOptionsMenu) the app's fragments use;
// onAttachFragment(Fragment) is also told of a child fragment of this class. Glide 3.7.0 names
// this class in its overloads too.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    @Override
    public void onAttachFragment(android.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof Fragment) {
            onAttachFragment((Fragment) childFragment);
        }
    }

    public void onAttachFragment(Fragment childFragment) {
    }
}
