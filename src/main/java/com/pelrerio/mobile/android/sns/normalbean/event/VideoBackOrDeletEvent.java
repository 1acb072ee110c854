/*
 * Carries one flag string fixed at construction and read back through getFlag only.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class VideoBackOrDeletEvent {
    private  String flag;
     public   VideoBackOrDeletEvent(String flag){
         this.flag=flag;
     }

    public String getFlag() {
        return flag;
    }
}
