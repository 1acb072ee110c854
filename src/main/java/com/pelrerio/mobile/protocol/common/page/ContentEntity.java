/*
 * Holds one content item for a page (text, prices, image, grid coordinates, enrollment counters
 * and seckill data) and moves it between Android components through a Parcel. writeToParcel writes
 * every field in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR rebuilds instances through that constructor. Nested objects take two routes: jump and
 * seckillProduct go through Java serialization, while extendField, snsEntity and seckillTimescope
 * go through Parcelable. A new field must be written and read at the same position in both
 * methods.
 */
package com.pelrerio.mobile.protocol.common.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;

public class ContentEntity implements Parcelable {

    private String id;
    private String title;
    private String subtitle;
    private int coordinate_x;
    private int coordinate_y;
    private String tebName;
    private String price;
    private String promotionPrice;
    private String image;
    /**
     * Starts at 1, not 0, so an item made with the no-arg constructor reports 1 until a setter or
     * the Parcel constructor replaces it.
     */
    private int stockAvailable = 1;
    private int customized = 0;
    /**
     * Sent with writeSerializable, so JumpEntity has to implement Serializable and is rebuilt by
     * Java serialization rather than Parcelable.
     */
    private JumpEntity jump;

    private String salePoints;
    private int productType;//橙色标档,1:积分、2:等级、3:评测
    private int enrollCount;//已报名人数
    private int currentUserEnrolled;//是否已报名 1：已报名
    private int titleStyle;
    private int imageMask;// 蒙层样式
    private int maxEnrollCount;// 名额
    private int contentType;//标的样式 //1、活动口味试吃2、自定义商品活动3、0元试吃
    private int quickAddToCart;//快速加购，1 是  其他是否

    private ExtendField extendField;
    /**
     * waterMark and snsEntity are public as well as having accessors. Writing them directly skips
     * the setters, but writeToParcel still includes them.
     */
    public String waterMark; //商品角标
    public SnsEntity snsEntity;

    private String relId; // 首页商品对接搜索id
    /**
     * Parcelled with writeParcelable and read back with SeckillTimescope's class loader.
     */
    private SeckillTimescope seckillTimescope;//商品对应的时间段的秒杀参数
    private int seckillTimescopeChooseOrNot;// 选择秒新 0：不可用，1：可用，2：选中
    /**
     * Like jump, this goes through writeSerializable, so Product must be Serializable.
     */
    private Product seckillProduct;     //返回到商品详情页的数据，client不做渲染
    private String elementPosition;
    private String channelName;  //订阅功能的标签名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCoordinate_x() {
        return coordinate_x;
    }

    public void setCoordinate_x(int coordinate_x) {
        this.coordinate_x = coordinate_x;
    }


    public int getCoordinate_y() {
        return coordinate_y;
    }

    public void setCoordinate_y(int coordinate_y) {
        this.coordinate_y = coordinate_y;
    }


    public String getTebName() {
        return tebName;
    }

    public void setTebName(String tebName) {
        this.tebName = tebName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Leaves the defaults in place: strings and nested objects are null, stockAvailable is 1 and
     * every other int is 0.
     */
    public ContentEntity() {

    }


    public int getStockAvailable() {
        return stockAvailable;
    }

    public void setStockAvailable(int stockAvailable) {
        this.stockAvailable = stockAvailable;
    }

    public int getCustomized() {
        return customized;
    }

    public void setCustomized(int customized) {
        this.customized = customized;
    }


    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }

    public String getSalePoints() {
        return salePoints;
    }

    public void setSalePoints(String salePoints) {
        this.salePoints = salePoints;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public int getCurrentUserEnrolled() {
        return currentUserEnrolled;
    }

    public void setCurrentUserEnrolled(int currentUserEnrolled) {
        this.currentUserEnrolled = currentUserEnrolled;
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }


    public int getImageMask() {
        return imageMask;
    }

    public void setImageMask(int imageMask) {
        this.imageMask = imageMask;
    }


    public int getMaxEnrollCount() {
        return maxEnrollCount;
    }

    public void setMaxEnrollCount(int maxEnrollCount) {
        this.maxEnrollCount = maxEnrollCount;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getQuickAddToCart() {
        return quickAddToCart;
    }

    public void setQuickAddToCart(int quickAddToCart) {
        this.quickAddToCart = quickAddToCart;
    }

    public ExtendField getExtendField() {
        return extendField;
    }

    public void setExtendField(ExtendField extendField) {
        this.extendField = extendField;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    public SnsEntity getSnsEntity() {
        return snsEntity;
    }

    public void setSnsEntity(SnsEntity snsEntity) {
        this.snsEntity = snsEntity;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public SeckillTimescope getSeckillTimescope() {
        return seckillTimescope;
    }

    public void setSeckillTimescope(SeckillTimescope seckillTimescope) {
        this.seckillTimescope = seckillTimescope;
    }

    public int getSeckillTimescopeChooseOrNot() {
        return seckillTimescopeChooseOrNot;
    }

    public void setSeckillTimescopeChooseOrNot(int seckillTimescopeChooseOrNot) {
        this.seckillTimescopeChooseOrNot = seckillTimescopeChooseOrNot;
    }

    public Product getSeckillProduct() {
        return seckillProduct;
    }

    public void setSeckillProduct(Product seckillProduct) {
        this.seckillProduct = seckillProduct;
    }

    public String getElementPosition() {
        return elementPosition;
    }

    public void setElementPosition(String elementPosition) {
        this.elementPosition = elementPosition;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.coordinate_x);
        dest.writeInt(this.coordinate_y);
        dest.writeString(this.tebName);
        dest.writeString(this.price);
        dest.writeString(this.promotionPrice);
        dest.writeString(this.image);
        dest.writeInt(this.stockAvailable);
        dest.writeInt(this.customized);
        // Object fields written this way embed a full serialized object in the parcel. Every field
        // after it is read only after that object has been deserialized.
        dest.writeSerializable(this.jump);
        dest.writeString(this.salePoints);
        dest.writeInt(this.productType);
        dest.writeInt(this.enrollCount);
        dest.writeInt(this.currentUserEnrolled);
        dest.writeInt(this.titleStyle);
        dest.writeInt(this.imageMask);
        dest.writeInt(this.maxEnrollCount);
        dest.writeInt(this.contentType);
        dest.writeInt(this.quickAddToCart);
        // The caller's flags are passed on to each nested Parcelable so they write themselves
        // under the same conditions.
        dest.writeParcelable(this.extendField, flags);
        dest.writeString(this.waterMark);
        dest.writeParcelable(this.snsEntity, flags);
        dest.writeString(this.relId);
        dest.writeParcelable(this.seckillTimescope, flags);
        dest.writeInt(this.seckillTimescopeChooseOrNot);
        dest.writeSerializable(this.seckillProduct);
        dest.writeString(this.elementPosition);
        dest.writeString(this.channelName);
    }

    /**
     * Mirrors writeToParcel read for read. Reading one extra or missing value shifts every later
     * field, so ints would land in strings or the reads would fail. The constructor is protected,
     * so outside code normally goes through CREATOR.
     */
    protected ContentEntity(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.coordinate_x = in.readInt();
        this.coordinate_y = in.readInt();
        this.tebName = in.readString();
        this.price = in.readString();
        this.promotionPrice = in.readString();
        this.image = in.readString();
        this.stockAvailable = in.readInt();
        this.customized = in.readInt();
        // The cast relies on the object written at this position being a JumpEntity. Any other
        // type throws ClassCastException here.
        this.jump = (JumpEntity) in.readSerializable();
        this.salePoints = in.readString();
        this.productType = in.readInt();
        this.enrollCount = in.readInt();
        this.currentUserEnrolled = in.readInt();
        this.titleStyle = in.readInt();
        this.imageMask = in.readInt();
        this.maxEnrollCount = in.readInt();
        this.contentType = in.readInt();
        this.quickAddToCart = in.readInt();
        // ExtendField's class loader lets the Parcel locate the nested class when it is
        // unparcelled.
        this.extendField = in.readParcelable(ExtendField.class.getClassLoader());
        this.waterMark = in.readString();
        this.snsEntity = in.readParcelable(SnsEntity.class.getClassLoader());
        this.relId = in.readString();
        this.seckillTimescope = in.readParcelable(SeckillTimescope.class.getClassLoader());
        this.seckillTimescopeChooseOrNot = in.readInt();
        // Same pattern as jump: whatever was written at this position must deserialize to a
        // Product, or the cast fails.
        this.seckillProduct = (Product) in.readSerializable();
        this.elementPosition = in.readString();
        this.channelName = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR. createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<ContentEntity> CREATOR = new Parcelable.Creator<ContentEntity>() {
        @Override
        public ContentEntity createFromParcel(Parcel source) {
            return new ContentEntity(source);
        }

        @Override
        public ContentEntity[] newArray(int size) {
            return new ContentEntity[size];
        }
    };
}
