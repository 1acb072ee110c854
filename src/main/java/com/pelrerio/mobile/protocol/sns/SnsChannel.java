/*
 * Serializable type with no fields or methods of its own.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsChannel implements Serializable {

}
