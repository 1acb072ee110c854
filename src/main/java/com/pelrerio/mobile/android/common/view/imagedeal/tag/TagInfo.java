package com.pelrerio.mobile.android.common.view.imagedeal.tag;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The tag as JSON, under its field names. */
    public JSONObject getjson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("bid", bid);
            json.put("bname", bname);
            json.put("pic_x", pic_x);
            json.put("pic_y", pic_y);
            json.put("direct", direct.name());
            json.put("type", type.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
