package com.pelrerio.mobile.android.common.view.imagedeal.tag;

import java.io.Serializable;

/**
 * A tag placed on a picture: its text, kind, which side the label points to, and where it sits.
 * pic_x and pic_y are the tag's point as fractions of the picture's width and height; the
 * margins are the tag view's place in pixels while it is edited.
 */
public class TagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What the tag names. */
    public enum Type {
        OfficalPoint, LocationPoint, TimePoint
    }

    /** The side of the point the label is drawn on. */
    public enum Direction {
        Left, Right
    }

    public int id;
    public int bid;
    public String bname;
    public double pic_x;
    public double pic_y;
    public Direction direct = Direction.Left;
    public Type type = Type.OfficalPoint;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
}
