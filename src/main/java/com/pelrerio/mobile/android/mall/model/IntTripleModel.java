/*
 * Holds three independent int values with plain getters and setters. Each value is zero until it
 * is set.
 */
package com.pelrerio.mobile.android.mall.model;

public class IntTripleModel {

    private int first;
    private int second;
    private int third;

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
