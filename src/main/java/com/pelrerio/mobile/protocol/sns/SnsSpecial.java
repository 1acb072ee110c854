/*
 * Serializable bean that carries a special's id, name, description, cover image and read count
 * through plain getters and setters, with no checks and no derived values. The strings start out
 * null and readCount starts at 0, so a count that was never set cannot be told apart from a real
 * zero.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsSpecial implements Serializable {

    private String coverImage;
    private String description;
    private String name;
    private int readCount;
    private String specialId;

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }
}
