/*
 * Builds masked display strings for account names and card numbers.
 */
package com.ixvorio.zhangshangzu.util;

/**
 * 账号、卡号的显示掩码
 */
public class StringUtil {

    /**
     * 手机号隐藏中间四位：13812348888 → 138****8888。
     * 其它账号（如邮箱）隐藏中间部分：abcdef@qq.com → ab****@qq.com；过短的原样返回。
     */
    public static String hiddenPhoneNum(String num) {
        // Only an exact run of 11 digits takes the phone format; anything else goes to the name
        // masking below.
        if (num.matches("\\d{11}")) {
            return num.substring(0, 3) + "****" + num.substring(7);
        }
        int at = num.indexOf('@');
        // Only an '@' after the first character splits off a domain; otherwise the whole string is
        // masked as a name.
        String name = at > 0 ? num.substring(0, at) : num;
        String rest = at > 0 ? num.substring(at) : "";
        if (name.length() < 3) {
            return num;
        }
        // Keeps a third of the name. For "abcdefghi" with no '@', keep is 3 and end is 6, giving
        // "abc***ghi". With an '@', the name's tail is also hidden: "abcdef" keeps 2 and stars the
        // other 4.
        int keep = name.length() / 3;
        if (keep < 1) {
            keep = 1;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, keep));
        int end = at > 0 ? name.length() : name.length() - keep;
        for (int i = keep; i < end; i++) {
            sb.append('*');
        }
        sb.append(name.substring(end)).append(rest);
        return sb.toString();
    }

    /**
     * 卡号只显示后四位：6222020000001234 → **** **** **** 1234
     */
    public static String hiddenSevralNum(String num) {
        // Strings of four characters or fewer are returned unchanged.
        if (num.length() <= 4) {
            return num;
        }
        // The prefix always has three masked groups, whatever the length: "123456" becomes "****
        // **** **** 3456".
        return "**** **** **** " + num.substring(num.length() - 4);
    }
}
