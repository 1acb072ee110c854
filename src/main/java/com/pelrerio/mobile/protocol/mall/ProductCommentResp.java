/*
 * A pageable response that adds product comments, floor entities, a lottery link and rating
 * figures on top of PagableBaseResp, each through a plain getter and setter.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.util.List;

public class ProductCommentResp extends PagableBaseResp {

    /**
     * Both lists are stored by reference as passed, null included.
     */
    private List<Comment> comments;
    private List<FloorEntity> floorList;
    private String lotteryUrl;
    private int point;
    /**
     * score is a double while the counts are ints. total and totalHavingImage are stored as given,
     * and nothing ties them to comments, so they can differ from comments.size().
     */
    private double score;
    private int total;
    private int totalHavingImage;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<FloorEntity> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<FloorEntity> floorList) {
        this.floorList = floorList;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    public void setLotteryUrl(String lotteryUrl) {
        this.lotteryUrl = lotteryUrl;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalHavingImage() {
        return totalHavingImage;
    }

    public void setTotalHavingImage(int totalHavingImage) {
        this.totalHavingImage = totalHavingImage;
    }
}
