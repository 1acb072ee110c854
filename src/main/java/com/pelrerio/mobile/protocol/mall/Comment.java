/*
 * Describes one product comment as display data: the author's text, time and image list, an
 * optional reply and its author, a score, and the author's name and logo. All fields are stored
 * and returned as given, with no parsing of createdTime and no range check on score.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    private String content;
    private String createdTime;
    private List<String> images;
    /**
     * isRecommend is a boxed Integer and can be null; unboxing it straight to int throws
     * NullPointerException, and == between two Integer objects compares identity, so use equals or
     * a null check first.
     */
    private Integer isRecommend;
    private String replyContent;
    private String replyUserName;
    /**
     * score is a double here, while OrderProductComment keeps its score as a String and
     * MallComment as an int.
     */
    private double score;
    private String userLogo;
    private String userName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
