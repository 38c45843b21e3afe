/*
 * Scrambles a member number into an 18-digit code beginning "96" and restores it. Each encoder
 * rotates the number by a random count, then takes five digits of the current time from DateUtil
 * and shifts them by a random offset. It interleaves each time digit before the number digits it
 * shifts, and ends the code with the offset. deScanCode reads this fixed layout back, subtracts
 * each time digit and undoes the rotation. It can also reject codes whose decoded time is outside
 * the minute before or after now. The fixed positions assume a 9-digit member number.
 */
package com.cn.allenix.util;

import java.util.Random;

/**
 * 会员二维码翻算工具类
 */
public class OffSetUtil {
    /**
     * Pattern for the time string from DateUtil. Encoders drop its first character and keep five
     * digits.
     */
    public static String FORMAT_TIME = "ddHHmm";

    /**
     * 加密会员二维码编码
     *
     * @return
     */
    public static String enScanCode(final String cstNo) {
        StringBuilder sbAfterOff = new StringBuilder("96");//头6
        //前置识别位2
        int startCstInt = getInt();
        // The rotation count is kept within 1 to 8, so it stays one digit and always moves the
        // number. A count of 9 would leave a 9-digit number unchanged.
        if (startCstInt == 9) {
            startCstInt = 8;
        }
        if (startCstInt == 0) {
            startCstInt = 1;
        }
        sbAfterOff.append(startCstInt);//3
        //前移
        String shifted = cstNo.substring(startCstInt) + cstNo.substring(0, startCstInt);

        //时间加密 4
        int dateOff = getInt();
        //4-8
        String strDateTime = offerCstNo(DateUtil.getDifferentTimeByFormat(FORMAT_TIME)
                .substring(1), dateOff) + dateOff;
        // Example: with time digits "51430" and offset 2, strDateTime is "736522". For "000287100"
        // the loop emits 7 77, 3 35, 6 43, 5 65 and 2 2, and the trailing 2 completes
        // "963777335643565222".
        int offer = 0;
        for (int i = 0; i < shifted.length(); i++) {
            if (i == 0 || i == 2 || i == 4 || i == 6 || i == 8) {
                offer = CommonUtil.objToint(strDateTime.substring(i / 2, i / 2 + 1));
                sbAfterOff.append(offer);//前置时间段位
            }
            sbAfterOff.append(getOfferInt(Integer.parseInt(shifted.substring(i, i + 1)), offer));
        }
        sbAfterOff.append(CommonUtil.objToint(strDateTime.substring(5, 6)));//后置时间编码
        return sbAfterOff.toString();
    }

    /**
     * 加密会员二维码编码
     *
     * @return
     */
    public static String enPayScanCode(final String cstNo) {
        String enNo = cstNo;
        // Both keys range from 1 to 9. A keyNo of 9 leaves a 9-digit number unrotated, and
        // deScanCode's 9 minus 9 also leaves it alone.
        int keyNo = new Random().nextInt(9) + 1;
        int keyTime = new Random().nextInt(9) + 1;
        String time = DateUtil.getDifferentTimeByFormat("ddHHmm").substring(1);
        enNo = enNo.substring(keyNo) + enNo.substring(0, keyNo);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (i = 0; i < time.length(); i++) {
            int timeSimple = Integer.parseInt(time.substring(i, i + 1)) + keyTime;
            sb.append(timeSimple % 10);
        }
        // Same six-character time block as enScanCode: five shifted digits followed by the shift.
        time = sb.append(keyTime).toString();

        StringBuffer sbLastNo = new StringBuffer();
        sbLastNo.append("96");
        sbLastNo.append(keyNo);
        // For 9 digits this runs five times. The first four emit a time digit and two number
        // digits, and the last emits a time digit and one number digit, matching the layout
        // deScanCode reads.
        for (i = 1; i <= enNo.length() / 2 + 1; i++) {
            int theTime = Integer.parseInt(time.substring(i - 1, i));
            sbLastNo.append(theTime);
            int theNo1 = Integer.parseInt(enNo.substring(i * 2 - 2, i * 2 - 1));
            sbLastNo.append((theTime + theNo1) % 10);
            if (i * 2 < enNo.length()) {
                int theNo2 = Integer.parseInt(enNo.substring(i * 2 - 1, i * 2));
                sbLastNo.append((theTime + theNo2) % 10);
            }
        }
        sbLastNo.append(keyTime);

        return sbLastNo.toString();
    }

    /**
     * 解密会员二维码编码
     * 默认不验证时间
     *
     * @param afterOffer
     * @return
     */
    public static String deScanCode(final String afterOffer) {
        return deScanCode(afterOffer, false);
    }

    /**
     * 解密会员二维码编码
     *
     * @param afterOffer
     * @param isCheckTime 是否验证时间
     * @return
     */
    public static String deScanCode(final String afterOffer, boolean isCheckTime) {
        // Positions in the 18-char code: 2 holds the rotation count. 3, 6, 9, 12 and 15 hold time
        // digits, each followed by the number digits it shifts (two, or one after 15). 17 holds
        // the time offset.
        int index = 2;
        int startCstInt = Integer.parseInt(afterOffer.substring(index, 3));//3
        int offer;
        index += 1;
        StringBuilder sbTime = new StringBuilder();
        offer = Integer.parseInt(afterOffer.substring(index, 4));
        sbTime.append(offer);
        StringBuilder sbCstNo = new StringBuilder();
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        offer = Integer.parseInt(afterOffer.substring(index, 7));
        sbTime.append(offer);
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        offer = Integer.parseInt(afterOffer.substring(index, 10));
        sbTime.append(offer);
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        offer = Integer.parseInt(afterOffer.substring(index, 13));
        sbTime.append(offer);
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        offer = Integer.parseInt(afterOffer.substring(index, 16));
        sbTime.append(offer);
        index += 1;
        sbCstNo.append(getBeforNo(afterOffer, index, offer));
        index += 1;
        offer = Integer.parseInt(afterOffer.substring(index, 18));
        sbTime.append(offer);
        // The first five time digits are un-shifted by the sixth, recovering the five-digit time
        // the encoder embedded.
        String strTime = unofferCstNo(sbTime.toString().substring(0, 5), CommonUtil.objToint(sbTime.toString()
                .substring(5)));//解密时间字符串

        String nowTime = DateUtil.getDifferentTimeByFormat(FORMAT_TIME);
        String beForeMin = DateUtil.getDifferentTimeByMinute(nowTime, -1, FORMAT_TIME).substring(1);
        String afterMin = DateUtil.getDifferentTimeByMinute(nowTime, 1, FORMAT_TIME).substring(1);
        // When isCheckTime is set, the decoded time must lie between one minute before and one
        // minute after now, as judged by CommonUtil.compare; otherwise "-1" is returned.
        if (isCheckTime && ((CommonUtil.compare(strTime, beForeMin) < 0) || (CommonUtil.compare(strTime,
                afterMin) > 0))) {
            return "-1";
        }

        //前移
        return (sbCstNo.substring(9 - startCstInt) + sbCstNo.substring(0, 9 - startCstInt));
    }

    private static String getBeforNo(String afterOffer, int index, int offer) {
        int iAftercst = Integer.parseInt(afterOffer.substring(index, index + 1));//第一个是返回的No
        // Subtraction modulo 10, the inverse of getOfferInt: 3 with offset 6 gives -3, plus 10 is
        // 7.
        int iBeforcst = iAftercst - offer;
        if (iBeforcst < 0) {
            iBeforcst += 10;
        }
        return String.valueOf(iBeforcst);
    }

    /**
     * Addition modulo 10 for single digits 0 to 9: 8 plus 6 is 14, minus 10 is 4.
     */
    private static int getOfferInt(int befer, int offer) {
        int after = befer + offer;
        if (after >= 10) {
            after -= 10;
        }
        return after;
    }

    public static int getInt() {
        return new Random().nextInt(10);
    }

    /**
     * Shifts every digit by offer, so "100000287" with 5 gives "655555732"; unofferCstNo with the
     * same offset reverses it.
     */
    public static String offerCstNo(String cstNo, int offer) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cstNo.length(); i++) {
            sb.append(getOfferInt(Integer.parseInt(cstNo.substring(i, i + 1)), offer));
        }
        return sb.toString();
    }

    public static String unofferCstNo(String cstNo, int offer) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cstNo.length(); i++) {
            sb.append(getBeforNo(cstNo, i, offer));
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        String str1 = "100000287";
        String str2 = offerCstNo(str1, 5);
        System.out.println(str2);
        String str3 = unofferCstNo(str2, 5);
        System.out.println(str3);
        for (int i = 0; i < 10; i++) {
            String encode = enScanCode("100000287");
            System.out.println(encode);
            System.out.println(deScanCode(encode));
        }
    }

}
