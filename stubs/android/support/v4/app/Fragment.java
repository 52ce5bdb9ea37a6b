// Stand-in for the Android support library's Fragment (not served by any registry here): the
// framework android.app.Fragment. It exists because Glide 3.7.0 names this class in its overloads;
// the app's fragments extend its short-named subclass h.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
