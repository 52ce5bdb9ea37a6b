package com.app.rev.tv.utils;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Resolves a chapter's page to its stream link in the background: execute(url, "").get() gives
 * the link found in the page (GetContents.extractUrls), or "" when there is none or the page
 * cannot be read.
 */
public class LinkScraper extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            return GetContents.extractUrls(GetContents.readPage(params[0]));
        } catch (IOException e) {
            return "";
        }
    }
}
