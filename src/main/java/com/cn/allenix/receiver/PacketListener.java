/*
 * Callback contract that reports the position of the selected item.
 */
package com.cn.allenix.receiver;

public interface PacketListener {
     void onSelect(int position);
}
