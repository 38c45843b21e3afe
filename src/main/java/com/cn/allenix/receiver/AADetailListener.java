package com.cn.allenix.receiver;

public interface AADetailListener {
     void getSelect(int select_code_avd, boolean isAdd);
}
