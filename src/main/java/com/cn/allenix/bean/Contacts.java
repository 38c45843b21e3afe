/*
 * Models a contacts response: an envelope of status strings wrapping ResDataBean, whose list holds
 * one ContactsInfListBean per payee. Each entry takes its display name from its alias, or from its
 * nickname when the alias is blank. That name drives both the index letter and the natural
 * ordering used when the list is sorted. The index letter is "#" for numeric names and otherwise
 * the first pinyin character. The ordering puts numeric names first in ascending value, then the
 * rest in case-insensitive pinyin order, with isIntByString as the shared numeric test behind
 * both.
 */
package com.cn.allenix.bean;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.List;

public class Contacts {
    private ResDataBean ResData;
    private String FlowNo;
    private String ResCode;
    private String ResTime;
    private String ResStatus;

    public ResDataBean getResData() {
        return ResData;
    }

    public void setResData(ResDataBean ResData) {
        this.ResData = ResData;
    }

    public String getFlowNo() {
        return FlowNo;
    }

    public void setFlowNo(String FlowNo) {
        this.FlowNo = FlowNo;
    }

    public String getResCode() {
        return ResCode;
    }

    public void setResCode(String ResCode) {
        this.ResCode = ResCode;
    }

    public String getResTime() {
        return ResTime;
    }

    public void setResTime(String ResTime) {
        this.ResTime = ResTime;
    }

    public String getResStatus() {
        return ResStatus;
    }

    public void setResStatus(String ResStatus) {
        this.ResStatus = ResStatus;
    }

    public String getBsnCode() {
        return BsnCode;
    }

    public void setBsnCode(String BsnCode) {
        this.BsnCode = BsnCode;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body, so the order
     * has no effect.
     */
    private String BsnCode;
    private String ResMsg;

    public String getResMsg() {
        return ResMsg;
    }

    public void setResMsg(String resMsg) {
        ResMsg = resMsg;
    }

    /**
     * The getter returns the stored list itself rather than a copy, so sorting the list it returns
     * reorders the stored one.
     */
    public static class ResDataBean {
        private List<ContactsInfListBean> contactsInfList;

        public List<ContactsInfListBean> getContactsInfList() {
            return contactsInfList;
        }

        public void setContactsInfList(List<ContactsInfListBean> contactsInfList) {
            this.contactsInfList = contactsInfList;
        }

        public static class ContactsInfListBean implements Comparable<ContactsInfListBean> {
            private String createdate;
            private String accLevel;  //转账快捷设置
            private String modifydate;//表示联系人信息的最新修改时间
            private String checkStatus;
            private String recAcc; //收款方账号
            private String cstNo;
            private String recName;  //收款方户名
            private String recNickName; //收款方昵称
            private String recMobile;//收款人办理该业务预留的手机号
            private String alias;  //收款人别名
            private String status;

            public String getAccLevel() {
                return accLevel;
            }

            public void setAccLevel(String accLevel) {
                this.accLevel = accLevel;
            }

            public String getModifydate() {
                return modifydate;
            }

            public void setModifydate(String modifydate) {
                this.modifydate = modifydate;
            }

            public String getCheckStatus() {
                return checkStatus;
            }

            public void setCheckStatus(String checkStatus) {
                this.checkStatus = checkStatus;
            }

            public String getRecAcc() {
                return recAcc;
            }

            public void setRecAcc(String recAcc) {
                this.recAcc = recAcc;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRecMobile() {
                return recMobile;
            }

            public void setRecMobile(String recMobile) {
                this.recMobile = recMobile;
            }

            public String getCreatedate() {
                return createdate;
            }

            public void setCreatedate(String createdate) {
                this.createdate = createdate;
            }

            public String getCstNo() {
                return cstNo;
            }

            public void setCstNo(String cstNo) {
                this.cstNo = cstNo;
            }

            public String getRecName() {
                return recName;
            }

            public void setRecName(String recName) {
                this.recName = recName;
            }

            public String getRecNickName() {
                return recNickName;
            }

            public void setRecNickName(String recNickName) {
                this.recNickName = recNickName;
            }


            public String getShowName() {
                // A null, empty or blank alias is replaced by the nickname.
                return alias == null || alias.trim().isEmpty() ? recNickName : alias;
            }

            /**
             * Needs a non-empty show name, since substring(0, 1) takes the first character of the
             * pinyin; a name such as "*88" counts as numeric and yields "#".
             */
            public String getShowNameFirstLetter() {
                return isIntByString(getShowName()) ? "#" : Pinyin.toPinyin(getShowName(), null).substring(0, 1);
            }


            @Override
            public int compareTo(ContactsInfListBean another) {
                //先判断是否都是数字（忽略*号）
                String me = this.getShowName();
                String you = another.getShowName();
                // When both names are numeric, "12*" and "3" parse to 12 and 3, and 12 - 3 = 9
                // places the first after the second.
                if (isIntByString(me) && isIntByString(you)) {
                    //都是
                    int meInt = (Integer.parseInt(me.replace("*", "").trim()));
                    int youInt = (Integer.parseInt(you.replace("*", "").trim()));
                    return meInt - youInt;
                }
                // In the mixed case the numeric name sorts first, so every numeric entry comes
                // before every non-numeric one.
                if (!isIntByString(me) && isIntByString(you)) {
                    //我不是,你是
                    return 1;
                }
                if (isIntByString(me) && !isIntByString(you)) {
                    //我是,你不是
                    return -1;
                }
                // The empty separator joins the syllables with nothing between them, so each name
                // is compared as one continuous pinyin string.
                String myPinYin = Pinyin.toPinyin(me, "");
                String youPinYin = Pinyin.toPinyin(you, "");

                return myPinYin.compareToIgnoreCase(youPinYin);//按拼音排序

            }

            /**
             * Asterisks are removed and whitespace is trimmed first, so "138****1234" becomes
             * "1381234" and counts as numeric, while an 11-digit "13812345678" exceeds the int
             * range and fails.
             */
            public boolean isIntByString(String str) {
                try {
                    str = str.replace("*", "").trim();
                    int sun = Integer.parseInt(str);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }



        }
    }
}
