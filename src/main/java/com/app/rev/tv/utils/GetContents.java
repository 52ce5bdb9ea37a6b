package com.app.rev.tv.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a page in the background: execute(url, "").get() gives its body, or "" when it
 * cannot be read. extractUrls then picks the stream link out of that text.
 */
public class GetContents extends AsyncTask<String, Void, String> {

    /**
     * A match stops at whitespace, quotes or angle brackets, so a link inside href="…" ends at its
     * closing quote.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"'<>]+");

    @Override
    protected String doInBackground(String... params) {
        try {
            return readPage(params[0]);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The first URL in the text that names an .mp4 file, else the first URL in it, else "".
     */
    public static String extractUrls(String text) {
        // A null text gives "", the same as a text with no URL.
        if (text == null) {
            return "";
        }
        String first = "";
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            // ".mp4" anywhere in the URL counts, including the query string. The first such URL
            // wins even if plain URLs come before it.
            if (url.contains(".mp4")) {
                return url;
            }
            if (first.isEmpty()) {
                first = url;
            }
        }
        return first;
    }

    /**
     * The body of a GET to url, lines joined with "\n". A status other than 200 is an error.
     */
    static String readPage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 15 s, one for connecting and one for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // A redirect that HttpURLConnection does not follow, such as http to https, ends here
            // as a non-200 status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\r\n" and "\n", so the body has "\n" only between lines and no
                // trailing newline.
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(line);
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
