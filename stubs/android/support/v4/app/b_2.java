// Stand-in for the support library's permission helper under its obfuscated name: it hands on to
// the real ContextCompat and ActivityCompat (support-compat).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

public class b_2 {
    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
