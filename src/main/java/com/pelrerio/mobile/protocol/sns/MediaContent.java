/*
 * Holds one piece of post content: image or video, text with labels, size, links, voucher, price,
 * vote and scaling. Most accessors simply return their fields. getImage turns an empty image into
 * null. getContentFormate unescapes HTML in the text. getImgResizeUrl and getCoverImgUrl add an
 * OSS image-processing resize query to image URLs from the two listed hosts, and they skip URLs
 * that already have one and GIFs. The width field set here decides whether getImgResizeUrl resizes
 * at all, so setWidth should be called before it.
 */
package com.pelrerio.mobile.protocol.sns;

import android.text.TextUtils;

import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.user.Voucher;

import java.io.Serializable;
import java.util.List;

public class MediaContent implements Serializable {

    /**
     * Fixed stream version; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = 931836428870795577L;
    private String image;
    private String content;
    private List<TextLabel> textLabels;
    private ImageLabel imageLabel;
    private int type;
    private String id;
    private int width;
    private int height;
    private String jumpUrl;
    private String video;
    private String htmlContent;
    /**
     * Starts at 0 and stays 0 unless setIsHtml is called.
     */
    private int isHtml = 0;
    /**
     * When non-null, the Voucher, JumpEntity and Vote objects are serialized with this one, so
     * their classes must be serializable or writeObject throws NotSerializableException.
     */
    private Voucher postVocher;
    private String price;
    private String subTitle;
    private JumpEntity jump;
    private Vote vote;//投票
    private double scaling = 1.0;//原图缩放比例

    public double getScaling() {
        return scaling;
    }

    public void setScaling(double scaling) {
        this.scaling = scaling;
    }

    public int getIsHtml() {
        return isHtml;
    }

    public void setIsHtml(int isHtml) {
        this.isHtml = isHtml;
    }

    /**
     * Turns both null and "" into null, so callers need only a null check; setImage still stores
     * "" as given.
     */
    public String getImage() {
        return TextUtils.isEmpty(image) ? null : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<TextLabel> getTextLabels() {
        return textLabels;
    }

    public void setTextLabels(List<TextLabel> textLabels) {
        this.textLabels = textLabels;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageLabel getImageLabel() {
        return imageLabel;
    }

    public void setImageLabel(ImageLabel imageLabel) {
        this.imageLabel = imageLabel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns null for empty text; otherwise it returns the text passed through
     * ImageUtils.unescapeHtml, and the stored content is left unchanged.
     */
    public String getContentFormate() {
        return TextUtils.isEmpty(content) ? null : ImageUtils.unescapeHtml(content);
    }

    /**
     * 给OSS图片拼接缩放参数，宽度限制为 screenWidth * 7 / 12
     */
    public String getImgResizeUrl(int screenWidth) {
        // This local width shadows the field, so this.width below means the stored image width.
        // Integer division truncates: screenWidth 1080 gives 1080*7/12 = 630, and 1000 gives 583.
        int width = screenWidth * 7 / 12;
        // A resize is added only when all four checks pass: the image is non-empty, has no
        // existing "?x-oss-process", comes from one of the two hosts, and is not a .gif. Because
        // "?x-oss-process" is appended with "?", a URL that already has a different query string
        // would end up with two.
        if (!TextUtils.isEmpty(image) && !image.contains("?x-oss-process") && (image.contains("aliyuncs.com") || image.contains("img.app.pelrerio.com")) && !image.endsWith(".gif")) {
            // Unknown (<= 0) or oversized widths are capped. With a limit of 630, a stored width
            // of 1200 gives "...?x-oss-process=image/resize,m_lfit,w_630", 0 gives the same, and
            // 500 returns the URL unchanged.
            if (this.width <= 0 || this.width > width) {
                return image + "?x-oss-process=image/resize,m_lfit,w_" + width;
            } else {
                return image;
            }
        } else {
            // URLs that fail the checks come back as they are, and an empty or null image gives
            // null, the same as getImage.
            return !TextUtils.isEmpty(image) ? image : null;
        }
    }

    /**
     * 自动在图片地址后拼接 '?x-oss-process=image/resize,m_lfit,w_'+width+',h_'+width*9/16
     */
    public String getCoverImgUrl(int width) {
        // These are the same four checks as getImgResizeUrl, but the stored width is not
        // consulted, so every URL that qualifies gets the resize.
        if (!TextUtils.isEmpty(image) && !image.contains("?x-oss-process") && (image.contains("aliyuncs.com") || image.contains("img.app.pelrerio.com")) && !image.endsWith(".gif")) {
            // The height is a 16:9 box: width 720 gives h_ = 720*9/16 = 405, and width 1000 gives
            // 562 after truncation.
            return image + "?x-oss-process=image/resize,m_lfit,w_" + width + ",h_" + width * 9 / 16;
        } else {
            return !TextUtils.isEmpty(image) ? image : null;
        }
    }

    public Voucher getPostVocher() {
        return postVocher;
    }

    public void setPostVocher(Voucher postVocher) {
        this.postVocher = postVocher;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    /**
     * The field is named jump, but the accessors are getJumpEntity/setJumpEntity, so tools that
     * work from property names see "jumpEntity".
     */
    public JumpEntity getJumpEntity() {
        return jump;
    }

    public void setJumpEntity(JumpEntity jump) {
        this.jump = jump;
    }

}
