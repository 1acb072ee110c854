// Stand-in for Tencent cloud upload's Const (com.tencent.upload, not served by any registry).
package com.tencent.upload;

public class Const {
    public enum FileType {
        Video
    }
}
