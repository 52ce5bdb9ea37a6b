package com.app.rev.tv.utils;

/**
 * Fetches a rapidvideo page in the background: execute(url, "").get() gives its body, from
 * which the caller extracts the link, or "" when the page cannot be read.
 */
public class RapidVideoLinkFetcher extends GetContents {
}
