/*
 * Three states a permission lookup can end in: granted, denied, or unknown.
 */
package com.cn.allenix.util.permission;

enum Permissions {

    /**
     * 授权
     */
    GRANTED,
    /**
     * 拒绝
     */
    DENIED,

    /**
     * 未获取权限信息
     */
    NOT_FOUND;
}
