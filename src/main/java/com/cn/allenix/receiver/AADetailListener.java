/*
 * Callback contract reporting a selected position and whether it is being added.
 */
package com.cn.allenix.receiver;

public interface AADetailListener {
     void getSelect(int position, boolean isAdd);
}
