// Stand-in for Volley's JsonObjectRequest under its short name com.a.a.a.k: the served
// com.android.volley.toolbox.JsonObjectRequest, taking the short-named listeners.
package com.a.a.a;

import com.a.a.p;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class k extends JsonObjectRequest {

    public k(int method, String url, JSONObject jsonRequest, p.b<JSONObject> listener, p.a_2 errorListener) {
        super(method, url, jsonRequest, p.listener(listener), p.errorListener(errorListener));
    }
}
