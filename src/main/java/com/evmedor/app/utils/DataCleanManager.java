/*
 * Recursively empties a directory while keeping the directory itself.
 */
package com.evmedor.app.utils;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 删除文件夹里的所有文件和子文件夹。文件夹本身保留，数据库随后还要在里面重新创建
     * (SQLite不会创建缺少的上级目录)。
     *
     * @return 全部删除成功时为true
     */
    public static boolean deleteDir(File dir) {
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // File.delete removes only empty folders, so a subfolder is emptied first; a file
                // left inside makes its delete fail and sets success to false.
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                success = child.delete() && success;
            }
        }
        return success;
    }
}
