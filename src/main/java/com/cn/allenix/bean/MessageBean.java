/*
 * Mutable holder for one message, with five String fields behind plain getters and setters. There
 * are no checks or defaults, so any field stays null until its setter is called, and a setter
 * accepts null or empty text as given.
 */
package com.cn.allenix.bean;

/**
 * 消息
 */
public class MessageBean {
    private String sendTime;    //发送时间
    private String title;
    private String content;
    private String fileName;    //图片地址
    private String imageUrl;    //点击图片打开的地址

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
