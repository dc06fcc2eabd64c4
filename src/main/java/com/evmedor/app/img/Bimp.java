/*
 * A single static list shared by every caller; its entries stay until some code clears it.
 */
package com.evmedor.app.img;

import java.util.ArrayList;

/**
 * 发帖时已选择的图片
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
