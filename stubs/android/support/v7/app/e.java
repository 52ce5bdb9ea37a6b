// Stand-in for the Android support library's AppCompatActivity under its short name
// android.support.v7.app.e (not served by any registry here): the same class as AppCompatActivity.
package android.support.v7.app;

public class e extends AppCompatActivity {
}
