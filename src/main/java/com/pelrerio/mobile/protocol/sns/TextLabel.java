/*
 * Serializable bean for a text label placed on something by an X and Y position, with a title and
 * two int codes, align and type. No range is enforced on the positions, and the class gives the
 * int codes no meaning.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class TextLabel implements Serializable {

    private int align;
    /**
     * A double with no range check; whether it is a fraction or a pixel offset is not set here.
     */
    private double positionX;
    private double positionY;
    private String title;
    private int type;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public double getPositionX() {
        return positionX;
    }

    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
