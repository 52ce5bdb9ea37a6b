package com.app.rev.tv.utils;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Fetches a rapidvideo page in the background: execute(url, "").get() gives its body, from
 * which the caller extracts the link, or "" when the page cannot be read.
 */
public class RapidVideoLinkFetcher extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            return GetContents.readPage(params[0]);
        } catch (IOException e) {
            return "";
        }
    }
}
