package com.app.rev.tv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A sports event of the events list. The home side is the "local" one and the away side the
 * "visitor"; the stage shown is the event's phase.
 */
public class Event {

    private String local;
    private String localLogo;
    private String visitor;
    private String visitorLogo;
    private String date;
    private String time;
    private String id;
    private String phase;
    private String channelId;
    private String urlRef;
    private String background;

    public Event() {
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setLocalLogo(String localLogo) {
        this.localLogo = localLogo;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public void setVisitorLogo(String visitorLogo) {
        this.visitorLogo = visitorLogo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUrlRef(String urlRef) {
        this.urlRef = urlRef;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getStage() {
        return phase;
    }

    public String getTime() {
        return time;
    }

    public String getHomeTeam() {
        return local;
    }

    public String getAwayTeam() {
        return visitor;
    }

    public String getDate() {
        return date;
    }

    public String getHomeImage() {
        return localLogo;
    }

    public String getAwayImage() {
        return visitorLogo;
    }

    public String getBackgroundImage() {
        return background;
    }

    public String getChannelIds() {
        return channelId;
    }

    public String getReferenceUrl() {
        return urlRef;
    }

    /**
     * An event is live once it has started: its date ("yyyy-MM-dd") and time ("HH:mm", seconds
     * allowed) in the device's time zone are now or past. An event whose date or time cannot be
     * read has not started.
     */
    public boolean isLive() {
        // A missing date or time means the event has not started.
        if (date == null || time == null) {
            return false;
        }
        // Locale.US keeps digit parsing the same on every device. Non-lenient parsing rejects an
        // impossible day, such as a 30th of February, instead of rolling it over.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setLenient(false);
        try {
            // The pattern stops at minutes, and parse ignores trailing text, so "21:30:00" reads
            // as 21:30. trim lets stray spaces around either part still parse.
            Date start = format.parse(date.trim() + " " + time.trim());
            // True from the start minute on. There is no end time, so a past event stays live.
            return !start.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
