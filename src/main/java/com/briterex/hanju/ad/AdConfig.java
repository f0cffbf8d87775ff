/*
 * Holds one AdInfo per ad placement slot, each reachable through a plain getter and setter pair,
 * plus a string form for logging. Nothing here validates or defaults a slot, so each getter
 * returns null until its setter has been called.
 */
package com.briterex.hanju.ad;

public class AdConfig {
    
    /**
     * Fields are package-private, so other classes in this package can read or replace a slot
     * directly without going through the accessors.
     */
    AdInfo index_primordial;
    AdInfo content_primordial;
    AdInfo focus_map;
    AdInfo search;
    AdInfo download;
    AdInfo discovery_focus_map;
    AdInfo open_screen;
    AdInfo play_before;
    AdInfo index_primordial_1;

    public AdInfo getIndex_primordial_1() {
        return index_primordial_1;
    }

    public void setIndex_primordial_1(AdInfo index_primordial_1) {
        this.index_primordial_1 = index_primordial_1;
    }

    public AdInfo getIndex_primordial() {
        return index_primordial;
    }

    public void setIndex_primordial(AdInfo index_primordial) {
        this.index_primordial = index_primordial;
    }

    public AdInfo getContent_primordial() {
        return content_primordial;
    }

    public void setContent_primordial(AdInfo content_primordial) {
        this.content_primordial = content_primordial;
    }

    public AdInfo getFocus_map() {
        return focus_map;
    }

    public void setFocus_map(AdInfo focus_map) {
        this.focus_map = focus_map;
    }

    public AdInfo getSearch() {
        return search;
    }

    public void setSearch(AdInfo search) {
        this.search = search;
    }

    public AdInfo getDownload() {
        return download;
    }

    public void setDownload(AdInfo download) {
        this.download = download;
    }

    public AdInfo getDiscovery_focus_map() {
        return discovery_focus_map;
    }

    public void setDiscovery_focus_map(AdInfo discovery_focus_map) {
        this.discovery_focus_map = discovery_focus_map;
    }

    public AdInfo getOpen_screen() {
        return open_screen;
    }

    public void setOpen_screen(AdInfo open_screen) {
        this.open_screen = open_screen;
    }

    public AdInfo getPlay_before() {
        return play_before;
    }

    public void setPlay_before(AdInfo play_before) {
        this.play_before = play_before;
    }

    @Override
    public String toString() {
        // Builds a one-line summary by string concatenation, which relies on each AdInfo's own
        // toString; a slot that was never set prints as the text null.
        return "AdConfig{" +
                "index_primordial=" + index_primordial +
                ", content_primordial=" + content_primordial +
                ", focus_map=" + focus_map +
                ", search=" + search +
                ", download=" + download +
                ", discovery_focus_map=" + discovery_focus_map +
                ", open_screen=" + open_screen +
                ", play_before=" + play_before +
                '}';
    }
}
