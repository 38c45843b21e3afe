/*
 * Checks how contacts order and which index letter they get once sorted. Each bean shows its
 * alias, or its nickname when the alias is empty, blank or null. Collections.sort orders the beans
 * by that shown name, and the tests read getShowName and getShowNameFirstLetter back in sorted
 * order.
 */
package com.cn.allenix.bean;

import static org.junit.Assert.*;

import com.cn.allenix.bean.Contacts.ResDataBean.ContactsInfListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void contactsSortNumbersFirstThenByPinyin() {
        List<ContactsInfListBean> list = new ArrayList<>();
        // Every bean gets the same nickname, so the single-space alias shows as that nickname; the
        // seven aliases give seven shown names, two of them starting with a digit.
        String[] names = {"张三", "13*8", " ", "9", "李四", "林峰", "李安"};
        for (String n : names) {
            ContactsInfListBean c = new ContactsInfListBean();
            c.setAlias(n);
            c.setRecNickName("王五");
            list.add(c);
        }
        Collections.sort(list);
        StringBuilder order = new StringBuilder();
        StringBuilder letters = new StringBuilder();
        for (ContactsInfListBean c : list) {
            order.append(c.getShowName()).append(',');
            letters.append(c.getShowNameFirstLetter());
        }
        // Digit-led names come first, "9" ahead of "13*8", and both get '#'; the Chinese names
        // follow in pinyin order and take L, L, L, W and Z.
        assertEquals("9,13*8,李安,林峰,李四,王五,张三,", order.toString());
        assertEquals("##LLLWZ", letters.toString());
    }

    @Test
    public void contactsWithoutAliasShowTheirNickname() {
        List<ContactsInfListBean> list = new ArrayList<>();
        for (String n : new String[]{"", null, "李四"}) {
            ContactsInfListBean c = new ContactsInfListBean();
            c.setAlias(n);
            c.setRecNickName(n == null ? "张三" : "王五");
            list.add(c);
        }
        Collections.sort(list);
        // The empty-alias bean shows the shared nickname and sorts to the middle. The null-alias
        // bean shows its own different nickname, and the third bean shows its alias, giving L, W
        // and Z.
        assertEquals("王五", list.get(1).getShowName());
        assertEquals("LWZ", list.get(0).getShowNameFirstLetter() + list.get(1).getShowNameFirstLetter()
                + list.get(2).getShowNameFirstLetter());
    }
}
