/*
 * Holds one cart row that never changes: a constructor sets all five fields and afterwards they
 * are only read. getTitle and getActivityTag are other names for the store name and for the store
 * tag, which is always null.
 */
package com.pelrerio.mobile.android.mall.model;

import com.pelrerio.mobile.protocol.mall.SmallCartEntry;

/**
 * One row of the cart or order lists: a cart entry together with the (child) cart it belongs
 * to, its store's name and image and the cart type, so the adapters can group rows by store.
 */
public class CartEntryItem {
    private final String cartId;
    private final String storeName;
    private final String storeImage;
    private final SmallCartEntry entry;
    private final int cartType;

    public CartEntryItem(String cartId, String storeName, String storeImage, SmallCartEntry entry) {
        // Without a cart type, the row gets type 0.
        this(cartId, storeName, storeImage, entry, 0);
    }

    public CartEntryItem(String cartId, String storeName, String storeImage, SmallCartEntry entry, int cartType) {
        this.cartId = cartId;
        this.storeName = storeName;
        this.storeImage = storeImage;
        this.entry = entry;
        this.cartType = cartType;
    }

    public String getCartId() {
        return cartId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public SmallCartEntry getEntry() {
        return entry;
    }

    /**
     * Returns the same entry as getEntry; either name can be used.
     */
    public SmallCartEntry getSmallCartEntry() {
        return entry;
    }

    public int getCartType() {
        return cartType;
    }

    /** The store's header title: its name. */
    public String getTitle() {
        return storeName;
    }

    /** The label shown beside the store's name: the cart entries carry none, so there is none. */
    public String getStoreTag() {
        return null;
    }

    /** The order screens' name for the store tag. */
    public String getActivityTag() {
        // Follows getStoreTag, so it is always null and callers must handle a missing label.
        return getStoreTag();
    }
}
