/*
 * Plain holder for a version string, its description text and a release date stored as a long,
 * with getters and setters and no logic.
 */
package com.syvotec.wozhuan3.domain;

public class VersionInfo {

    String version;
    String desc;
    long releaseDate;

    public String getDesc() {
        return desc;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public String getVersion() {
        return version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
