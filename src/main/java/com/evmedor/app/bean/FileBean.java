/*
 * Holds one picked attachment as three strings fixed at construction.
 */
package com.evmedor.app.bean;

/**
 * 本地选择的附件：文件名、路径、大小
 */
public class FileBean {
    private String file_name;
    private String file_url;
    /**
     * The size is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String file_size;

    public FileBean(String file_name, String file_url, String file_size) {
        super();
        this.file_name = file_name;
        this.file_url = file_url;
        this.file_size = file_size;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getFile_size() {
        return file_size;
    }
}
