// Stand-in for an obfuscated parameter SDK: no such service here, so every request reports an
// error.
package com.e.a;

import android.view.ViewGroup;

import org.json.JSONObject;

public class a_2 {
    public interface a_3 {
        void a(JSONObject paramJson, String paramStr);

        void a(String err);
    }

    public static void a(a_3 callback, ViewGroup container) {
        callback.a("no parameter service here");
    }
}
