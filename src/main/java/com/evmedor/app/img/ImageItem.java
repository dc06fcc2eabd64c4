package com.evmedor.app.img;

/**
 * 相册/图片夹中的一张图片
 */
public class ImageItem {
}
