// Stand-in for the Android support library's AppCompatActivity, which no registry reachable here
// serves: a plain Activity with nothing of its own, since GalleryActivity calls only Activity members.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
