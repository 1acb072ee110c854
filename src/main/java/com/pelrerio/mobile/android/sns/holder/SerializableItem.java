/*
 * An empty Serializable type whose instances carry no state through Java serialization.
 */
package com.pelrerio.mobile.android.sns.holder;

import java.io.Serializable;

public class SerializableItem implements Serializable {

    public SerializableItem(){
    }

}
