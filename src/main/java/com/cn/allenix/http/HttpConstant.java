/*
 * Holds the base URL of the backend service as one shared constant.
 */
package com.cn.allenix.http;

public class HttpConstant {

    public static final String SERVER_URL = "http://203.0.113.10:8090/xservice";
}
