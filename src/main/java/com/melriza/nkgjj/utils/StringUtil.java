/*
 * Static string helpers: splitting on "#", joining, ASCII lowercasing, masking the middle of
 * account, ID-card, unit-account and phone numbers by regex replacement, and code-table lookups.
 * The lookups scan every CodeDetailBean whose type matches, in list order, and read the code and
 * name of each of its info entries.
 */
package com.melriza.nkgjj.utils;

import com.melriza.nkgjj.bean.ywbl.CodeDetailBean;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    //根据特定符号进行接触字符串 如：我#不是#横柱 解析成[我，不是，横柱]

    public static String[] strToSubArray(String src) {
        String[] retu;
        String reg = "#";
        // split keeps inner empty pieces but drops trailing ones, so "a##b" gives [a, , b] and
        // "a#b#" gives [a, b].
        retu = src.split(reg);
        return retu;
    }

    //基本数据类型转成List<String>
    public static ArrayList<String> toArray(String[] str) {
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < str.length; i++) {
            array.add(str[i]);
        }
        return array;
    }

    //查找字符串数组中相同字符串并返回索引
    public static int sIndexofss(String source, String target) {
        int result = 0;
        String[] src = StringUtil.strToSubArray(source);
        // The loop never breaks, so the last equal element wins: "a#b#a" with "a" gives 2. With no
        // match the result stays 0, which is the same value as a match at index 0.
        for (int i = 0; i < src.length; i++) {
            if (target.equals(src[i])) {
                result = i;
            }
        }
        return result;
    }

    //自字符串数组合成长字符串
    public static String toLongStr(String[] str) {
        // Because this starts as null, an empty array returns null rather than "". For example,
        // ["ab","c"] gives "abc".
        String tmpstr = null;
        for (int i = 0; i < str.length; i++) {
            tmpstr = (tmpstr == null ? "" : tmpstr) + str[i];
        }
        return tmpstr;
    }

    //大写转小写
    public static String upToLowChar(String str) {
        StringBuffer sb = new StringBuffer();
        int tmp;
        for (int i = 0; i < str.length(); i++) {
            tmp = (int) str.charAt(i);
            // Only 'A' to 'Z' (65 to 90) change. Adding 97 and then subtracting 65 is a net +32,
            // so 'A' (65) becomes 97, which is 'a'. All other characters are copied unchanged.
            if (tmp >= 65 && tmp <= 90) {
                tmp += 97;
                sb.append(String.valueOf((char) (tmp - 65)));
            } else {
                sb.append((char) tmp);
            }
        }
        return sb.toString();

    }

    /**
     * 格式化帐号，除去中间四位
     **/
    public static String makeAccnum(String str) {
        Log.i("账号", str);
        // Each run of twelve word characters keeps four, masks four and keeps four, so
        // "1234567890123456" becomes "1234****90123456" because the last four cannot start another
        // match. Shorter input is returned unchanged.
        str = str.replaceAll("(\\w{4})\\w{4}(\\w{4})","$1****$2");
        Log.i("账号", str);
        return str;
    }

    /**
     * 格式化身份证 除去中间小段数字
     **/
    public static String makeCertinum(String str) {
        // This needs eighteen characters: "123456789012345678" becomes "123***********5678", and
        // the length is kept.
        str = str.replaceAll("(\\w{3})\\w{11}(\\w{4})","$1***********$2");
        return str;
    }

    /**
     * 格式化单位账号 除去中间小段数字
     **/
    public static String makeDwzh(String str) {
        // The window is eight characters: "12345678" becomes "1****678".
        str = str.replaceAll("(\\w{1})\\w{4}(\\w{3})","$1****$2");
        return str;
    }

    /**
     * 格式化手机号除去中间小段数字
     **/
    public static String makePhone(String str) {
        // The window is eleven characters: "12345678901" becomes "123****8901".
        str = str.replaceAll("(\\w{3})\\w{4}(\\w{4})","$1****$2");
        return str;
    }

    /**
     * 还款方式解析
     **/
    //2个数组需保持同步
    private static String[][] hkfs = {
            {"1","2"},
            {"等额本金","等额本息"}
    };
    /**
     * Row 0 of hkfs holds codes and row 1 holds labels at the same index, so "2" gives "等额本息". An
     * unknown or null parameter falls back to hkfs[0][0], which is the code "1" and not a label.
     */
    public static String getHkfs(String hkfs_para){
        int i;
        for(i=0;i<hkfs[0].length;i++) {
            if (hkfs[0][i].equals(hkfs_para)) {
                return hkfs[1][i];
            }
        }
        return hkfs[0][0];
    }


    /**
     * 通过码值获取码值名称
     * @param nowcodelist 本地码表
     * @param type 类别
     * @param code 码值
     * return name 码值名称
     * */
    public static String getCodeName(List<CodeDetailBean> nowcodelist,String code, String type) {
        // The arguments are (list, code, type), unlike getCodeByName's (list, type, name). The
        // first matching code across all beans of that type wins, and "" means not found.
        for (int i = 0; i < nowcodelist.size(); i++) {
            if (type.equals(nowcodelist.get(i).getType())) {
                for (int j = 0; j < nowcodelist.get(i).getInfo().size(); j++) {
                    if (code.equals(nowcodelist.get(i).getInfo().get(j).getCode())) {
                        return nowcodelist.get(i).getInfo().get(j).getName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 通过类别获取码值名称list
     * @param nowcodelist 本地码表
     * @param type 类别
     * return namelist 码值名称
     * */
    public static List<String> getNameList(List<CodeDetailBean> nowcodelist,String type){
        // This walks the same loops as getCodeList, so index i in the two lists refers to the same
        // entry; a chosen name's index therefore picks its code. An unknown type yields an empty
        // list.
        List<String> namelist=new ArrayList<>();
        for (int i = 0; i < nowcodelist.size(); i++) {
            if(type.equals(nowcodelist.get(i).getType())) {
                for (int j = 0; j < nowcodelist.get(i).getInfo().size(); j++) {
                    namelist.add(nowcodelist.get(i).getInfo().get(j).getName());
                }
            }
        }
        return namelist;
    }


    /**
     * 通过类别获取码值list
     * @param nowcodelist 本地码表
     * @param type 类别
     * return 码值list
     * */
    public static List<String> getCodeList(List<CodeDetailBean> nowcodelist,String type){
        List<String> codelist=new ArrayList<>();
        for (int i = 0; i < nowcodelist.size(); i++) {
            if(type.equals(nowcodelist.get(i).getType())) {
                for (int j = 0; j < nowcodelist.get(i).getInfo().size(); j++) {
                    codelist.add(nowcodelist.get(i).getInfo().get(j).getCode());
                }
            }
        }
        return codelist;
    }

    /**
     * 根据名称获取码值 return  码值
     * */
    public static String getCodeByName(List<CodeDetailBean> nowcodelist,String type, String name) {

        // Duplicate names within a type resolve to the earliest code, and "" means no entry
        // matched.
        for (int i = 0; i < nowcodelist.size(); i++) {
            if(type.equals(nowcodelist.get(i).getType())) {
                for (int j = 0; j < nowcodelist.get(i).getInfo().size(); j++) {
                    if(name.equals(nowcodelist.get(i).getInfo().get(j).getName())){
                        return nowcodelist.get(i).getInfo().get(j).getCode();
                    }
                }
            }
        }
        return "";
    }
}
