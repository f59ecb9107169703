package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity, served only as an Android library archive:
 * the platform's Activity.
 */
public class AppCompatActivity extends Activity {
}
