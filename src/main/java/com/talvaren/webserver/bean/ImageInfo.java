/*
 * Carries two image paths, one for a picture and one for a poster, which are read back through
 * getters.
 */
package com.talvaren.webserver.bean;

/**
 * 图片路径信息
 */
public class ImageInfo {

    String picPath;
    String posterPath;


    /**
     * Empty strings are used instead of null, so the getters on an instance built this way never
     * return null.
     */
    public ImageInfo(){
        this.picPath = "";
        this.posterPath = "";
    }

    public ImageInfo(String picPath, String posterPath) {
        this.picPath = picPath;
        this.posterPath = posterPath;
    }

    public String getPicPath(){
        return picPath;
    }

    public String getPosterPath(){
        return posterPath;
    }

}
