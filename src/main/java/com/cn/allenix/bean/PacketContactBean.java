/*
 * Mutable name and phone pair for a red-packet contact, with plain accessors and no validation;
 * both start null.
 */
package com.cn.allenix.bean;

/**
 * 红包联系人
 */
public class PacketContactBean {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
