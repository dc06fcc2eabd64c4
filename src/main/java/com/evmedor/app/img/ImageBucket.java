/*
 * Data holder for one image folder: its name, its image items and a count.
 */
package com.evmedor.app.img;

import java.util.List;

/**
 * 某个相册/图片夹对Bean对象
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
