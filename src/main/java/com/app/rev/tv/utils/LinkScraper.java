package com.app.rev.tv.utils;

/**
 * Resolves a chapter's page to its stream link in the background: execute(url, "").get() gives
 * the link found in the page (GetContents.extractUrls), or "" when there is none or the page
 * cannot be read.
 */
public class LinkScraper extends GetContents2 {
}
