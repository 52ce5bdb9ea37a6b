package com.app.rev.tv.utils;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Fetches a page in the background and gives the stream link found in it
 * (GetContents.extractUrls), or "" when there is none or the page cannot be read.
 */
public class GetContents2 extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            // Fetch and extraction run in the same task, so get() returns the link, not the page.
            return GetContents.extractUrls(GetContents.readPage(params[0]));
        } catch (IOException e) {
            return "";
        }
    }
}
