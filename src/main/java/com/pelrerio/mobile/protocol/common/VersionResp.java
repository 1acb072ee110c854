/*
 * Version check response describing a newer app version if there is one: the flag hasNewVersion,
 * its version code, size, release date, change notes and update URL. It also carries a title and
 * background picture for showing the update, and a force-update flag. All members are plain fields
 * with getters and setters; strings start null, numbers start at 0.
 */
package com.pelrerio.mobile.protocol.common;

public class VersionResp extends IBaseResp {
    private String backgroundPic;

    /**
     * The title accessors come before the title field they use; Java allows a field to be declared
     * after methods that read it.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    private String changes;

    public String getChanges() {
        return changes;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    /**
     * An int flag, not a boolean; nothing here limits it to 0 or 1.
     */
    private int hasNewVersion;

    public int getHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(int hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }


    private String releaseDate;

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }


    private String nextVersionCode;

    public String getNextVersionCode() {
        return nextVersionCode;
    }

    public void setNextVersionCode(String nextVersionCode) {
        this.nextVersionCode = nextVersionCode;
    }


    /**
     * A long, so sizes above the int range fit.
     */
    private long nextVersionSize;

    public long getNextVersionSize() {
        return nextVersionSize;
    }

    public void setNextVersionSize(long nextVersionSize) {
        this.nextVersionSize = nextVersionSize;
    }


    private String updateUrl;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
    /**
     * 需要强行更新
     */
    private int needForceUpdate = 0;

    /**
     * Returns 0 when no value was set, so a force update is not requested by default.
     */
    public int getNeedForceUpdate() {
        return needForceUpdate;
    }

    public void setNeedForceUpdate(int needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }
}
