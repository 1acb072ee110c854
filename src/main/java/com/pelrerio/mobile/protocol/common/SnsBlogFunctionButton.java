/*
 * Serializable type with no fields; its instances carry no data.
 */
package com.pelrerio.mobile.protocol.common;

import java.io.Serializable;

public class SnsBlogFunctionButton implements Serializable {

}
