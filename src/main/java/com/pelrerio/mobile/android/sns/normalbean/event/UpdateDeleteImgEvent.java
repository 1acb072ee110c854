/*
 * Carries either a list of strings or a single delete URL, depending on which constructor is used;
 * the other field stays null unless its setter is called later.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import java.util.ArrayList;

public class UpdateDeleteImgEvent {
    public  String getDeleteurl() {
        return deleteurl;
    }

     public void setDeleteurl(String deleteurl) {
        this.deleteurl = deleteurl;
    }

    public  ArrayList<String> getList() {
        return list;
    }

    public  void setList(ArrayList<String> list) {
        this.list = list;
    }

    private ArrayList<String> list;
    private String deleteurl;
    public UpdateDeleteImgEvent(ArrayList<String> list ) {
        this.list=list;
    }
    public UpdateDeleteImgEvent(String deleteurl ) {
        this.deleteurl=deleteurl;
    }
}
