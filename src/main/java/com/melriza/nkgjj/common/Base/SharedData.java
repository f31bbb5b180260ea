/*
 * Translates between short stored codes and the Chinese labels shown to users, in both directions,
 * using fixed if-else chains. Each list method builds a new ArrayList of labels on every call. A
 * label picked from such a list can be turned into its code by the matching getStateBy… or
 * get…Code method, and a stored code can be turned back into a label by the reverse method. Every
 * lookup puts the constant on the left of equals, so a null argument reaches the empty-string
 * result instead of throwing.
 */
package com.melriza.nkgjj.common.Base;

import java.util.ArrayList;
import java.util.List;

public class SharedData {

	/**
	 * Relation codes have no reverse method here. Codes 01, 02 and 10 to 14 give labels. Anything
	 * else returns the empty string, including 03 to 09 and a code without its leading zero such
	 * as "1".
	 */
	public static String getRelationByState(String state){
		if(("01").equals(state)){
			return "本人";
		}else if (("02").equals(state)){
			return "配偶";
		}else if (("10").equals(state)){
			return "共同提取人";
		}else if (("11").equals(state)){
			return "共同还款人二";
		}else if (("12").equals(state)){
			return "共同还款人三";
		}else if (("13").equals(state)){
			return "共同还款人四";
		}else if (("14").equals(state)){
			return "共同还款人五";
		}else{
			return "";
		}
	}
	/**
	 * The first entry is a placeholder whose code is empty (see getStateByDeclare). Each other
	 * entry sits one index above its status code, so index 3 maps to code "2".
	 */
	public static List<String> getDeclareList(){
		List<String> list=new ArrayList<>();
		list.add("空");
		list.add("未处理");
		list.add("处理中");
		list.add("取消");
		list.add("退回");
		list.add("成功");
		return list;
	}
	
	/**
	 * Round trip example: "退回" gives "3", and getDeclareType("3") gives "退回" back. The placeholder
	 * "空" and any unknown label both give "", so the two cannot be told apart afterwards.
	 */
	public static String getStateByDeclare(String declare){
		if(("未处理").equals(declare)){
			return "0";
		}else if(("处理中").equals(declare)){
			return "1";
		}else if(("取消").equals(declare)){
			return "2";
		}else if(("退回").equals(declare)){
			return "3";
		}else if(("成功").equals(declare)){
			return "4";
		}else if(("空").equals(declare)){
			return "";
		}
		return "";
	}
	/**
	 * Reverses getStateByDeclare for codes 0 to 4. An empty code returns "" rather than the
	 * placeholder "空", so that label is not restored.
	 */
	public static String getDeclareType(String state){
		if(("0").equals(state)){
			return "未处理";
		}else if(("1").equals(state)){
			return "处理中";
		}else if(("2").equals(state)){
			return "取消";
		}else if(("3").equals(state)){
			return "退回";
		}else if(("4").equals(state)){
			return "成功";
		}else if(("").equals(state)){
			return "";
		}
		return "";
	}
	/**
	 * List positions are not the codes: the first four entries carry codes 1 to 4, but the fifth
	 * carries code 9 (see getStateByCertificate).
	 */
	public static List<String> getCertificateList(){
		List<String> list=new ArrayList<String>();
		list.add("身份证");
		list.add("军官证");
		list.add("护照");
		list.add("外国人永久居留证");
		list.add("其他");
		return list;
	}
	
	/**
	 * Gives the same label for every code as getCertificateByCode, so a change to one mapping has
	 * to be repeated in the other to keep them in step.
	 */
	public static String getCertificateType(String code){
		if(("1").equals(code)){
			return "身份证";
		}else if(("2").equals(code)){
			return "军官证";
		}else if(("3").equals(code)){
			return "护照";
		}else if(("4").equals(code)){
			return "外国人永久居留证";
		}else if(("9").equals(code)){
			return "其他";
		}else{
			return "";
		}
	}
	/**
	 * Reverses getCertificateType; a label outside the five listed, including null, returns "".
	 */
	public static String getStateByCertificate(String certificate){
		if(("身份证").equals(certificate)){
			return "1";
		}else if(("军官证").equals(certificate)){
			return "2";
		}else if(("护照").equals(certificate)){
			return "3";
		}else if(("外国人永久居留证").equals(certificate)){
			return "4";
		}else if(("其他").equals(certificate)){
			return "9";
		}else{
			return "";
		}
	}
	public static String getCertificateByCode(String code){
		if(("1").equals(code)){
			return "身份证";
		}else if(("2").equals(code)){
			return "军官证";
		}else if(("3").equals(code)){
			return "护照";
		}else if(("4").equals(code)){
			return "外国人永久居留证";
		}else if(("9").equals(code)){
			return "其他";
		}else{
			return "";
		}
	}
	/**
	 * Label order follows the codes 1, 2, 3, 4, 9 used by getStateByMarriageInfo, so the last
	 * entry's code is not its position plus one.
	 */
	public static List<String> getMarriageInfoList(){
		List<String> list=new ArrayList<String>();
		list.add("未婚");
		list.add("已婚");
		list.add("丧偶");
		list.add("离异");
		list.add("未说明的婚姻状况");
		return list;
	}
	/**
	 * The first label has code "1" and the second has code "2", as getStateByRepaymentInfo shows.
	 */
	public static List<String> getRepaymentInfoList(){
		List<String> list=new ArrayList<String>();
		list.add("等额本息");
		list.add("等额本金");
		return list;
	}
	public static String getStateByRepaymentInfo(String repaymentInfo){
		if(("等额本息").equals(repaymentInfo)){
			return "1";
		}else if(("等额本金").equals(repaymentInfo)){
			return "2";
		}
		else{
			return "";
		}
	}
	public static String getRepaymentInfoByState(String state){
		if(("1").equals(state)){
			return "等额本息";
		}else if(("2").equals(state)){
			return "等额本金";
		}
		else{
			return "";
		}
	}
	/**
	 * Returns the same labels for the same codes as getRepaymentInfoByState.
	 */
	public static String getRwlx(String code){
		if(("1").equals(code)){
			return "等额本息";
		}else if(("2").equals(code)){
			return "等额本金";
		}
		else{
			return "";
		}
	}
	/**
	 * Labels must match getStateByBusiness exactly. The leading placeholder "空" maps to an empty
	 * business code.
	 */
	public static  List<String> getBusinessList(){
		List<String> list=new ArrayList<String>();
		list.add("空");
		list.add("翻建大修提取");
		list.add("购房提取");
		list.add("商贷提取");
		list.add("提取房屋新建");
		list.add("提取房屋信息变更");
		list.add("异地转入接续申请");
		list.add("银行签约");
		list.add("租房提取");
		return list;
	}
	/**
	 * Matching is exact and case-sensitive, so any code other than the eight listed returns "".
	 */
	public static String getBusinessByState(String business){
		if ("WFFJDXTQ01".equals(business)) {
			return "翻建大修提取";
		}else if ("WFGMZZZF01".equals(business)) {
			return "购房提取";
		}else if ("WFSDTQ01".equals(business)) {
			return  "商贷提取";
		}else if ("WFTQFWXJ01".equals(business)) {
			return "提取房屋新建";
		}else if ("WFTQFWXXBG01".equals(business)) {
			return "提取房屋信息变更";
		}else if ("WFYDZYJXYSQ01".equals(business)) {
			return "异地转入接续申请";
		}else if ("WFYHQY01".equals(business)) {
			return "银行签约";
		}else if ("WFZFFZTQ01".equals(business)) {
			return "租房提取";
		}else if ("".equals(business)) {
			return "";
		}
		return "";
	}
	/**
	 * Only codes "1" and "2" are known, and no reverse mapping exists; other codes return "".
	 */
	public static String getJglxbycode(String code){
		if(("1").equals(code)){
			return "所有机构";
		}else if(("2").equals(code)){
			return "指定机构";
		}
		return "";
	}
	/**
	 * Reverses getBusinessByState. For example, the label "商贷提取" gives "WFSDTQ01", which
	 * getBusinessByState turns back into the same label.
	 */
	public static String getStateByBusiness(String business){
		if (("翻建大修提取").equals(business)) {
			return "WFFJDXTQ01";
		}else if (("购房提取").equals(business)) {
			return "WFGMZZZF01";
		}else if (("商贷提取").equals(business)) {
			return "WFSDTQ01";
		}else if (("提取房屋新建").equals(business)) {
			return "WFTQFWXJ01";
		}else if (("提取房屋信息变更").equals(business)) {
			return "WFTQFWXXBG01";
		}else if (("异地转入接续申请").equals(business)) {
			return "WFYDZYJXYSQ01";
		}else if (("银行签约").equals(business)) {
			return "WFYHQY01";
		}else if (("租房提取").equals(business)) {
			return "WFZFFZTQ01";
		}else if (("空").equals(business)) {
			return "";
		}
		return "";
	}
	/**
	 * Each entry's code is its index plus one, from "1" for the first to "7" for the last, as
	 * getStateByLoanInfo shows.
	 */
	public static List<String> getLoanInfoList(){
		List<String> list=new ArrayList<String>();
		list.add("正常");
		list.add("逾期");
		list.add("部分逾期");
		list.add("停息挂账");
		list.add("清户");
		list.add("销户");
		list.add("核销");
		return list;
	}
	
	public static String getStateByLoanInfo(String loanInfo){
		if(("正常").equals(loanInfo)){
			return "1";
		}else if(("逾期").equals(loanInfo)){
			return "2";
		}else if(("部分逾期").equals(loanInfo)){
			return "3";
		}else if(("停息挂账").equals(loanInfo)){
			return "4";
		}else if(("清户").equals(loanInfo)){
			return "5";
		}else if(("销户").equals(loanInfo)){
			return "6";
		}else if(("核销").equals(loanInfo)){
			return "7";
		}else{
			return "";
		}
	}
	/**
	 * Reverses getStateByLoanInfo for codes 1 to 7. Zero, codes above 7 and padded forms such as
	 * "01" return "".
	 */
	public static String getLoanInfoByState(String state){
		if(("1").equals(state)){
			return "正常";
		}else if(("2").equals(state)){
			return "逾期";
		}else if(("3").equals(state)){
			return "部分逾期";
		}else if(("4").equals(state)){
			return "停息挂账";
		}else if(("5").equals(state)){
			return "清户";
		}else if(("6").equals(state)){
			return "销户";
		}else if(("7").equals(state)){
			return "核销";
		}else{
			return "";
		}
	}
	public static String getStateByMarriageInfo(String marriageInfo){
		if(("未婚").equals(marriageInfo)){
			return "1";
		}else if(("已婚").equals(marriageInfo)){
			return "2";
		}else if(("丧偶").equals(marriageInfo)){
			return "3";
		}else if(("离异").equals(marriageInfo)){
			return "4";
		}else if(("未说明的婚姻状况").equals(marriageInfo)){
			return "9";
		}else{
			return "";
		}
	}
	public static String getMarriageInfoByState(String state){
		if(("1").equals(state)){
			return "未婚";
		}else if(("2").equals(state)){
			return "已婚";
		}else if(("3").equals(state)){
			return "丧偶";
		}else if(("4").equals(state)){
			return "离异";
		}else if(("9").equals(state)){
			return "未说明的婚姻状况";
		}else{
			return "";
		}
	}
	/**
	 * Bank codes are four-character strings compared exactly, so "1" does not match "0001". There
	 * is no list or reverse method for banks.
	 */
	public static String getBankName(String code){
		if(("0001").equals(code)){
			return "中国建设银行";
		}else if(("0002").equals(code)){
			return "中国农业银行";
		}else if(("0003").equals(code)){
			return "龙江银行";
		}else{
			return "";
		}
	}
	/**
	 * getPjCode and getPj form a round trip over three labels and codes 1 to 3; unknown input in
	 * either direction gives "".
	 */
	public static String getPjCode(String pj){
		if(("满意").equals(pj)){
			return "1";
		}else if(("基本满意").equals(pj)){
			return "2";
		}else if(("不满意").equals(pj)){
			return "3";
		}else{
			return "";
		}
	}
	public static String getPj(String code){
		if(("1").equals(code)){
			return "满意";
		}else if(("2").equals(code)){
			return "基本满意";
		}else if(("3").equals(code)){
			return "不满意";
		}else{
			return "";
		}
	}
	/**
	 * Works like getPjCode but over four labels and codes 1 to 4, with getPjlx as its inverse.
	 * Both return "" for anything else.
	 */
	public static String getPjlxCode(String pjlx){
		if(("服务态度").equals(pjlx)){
			return "1";
		}else if(("业务政策").equals(pjlx)){
			return "2";
		}else if(("流程效率").equals(pjlx)){
			return "3";
		}else if(("咨询解答").equals(pjlx)){
			return "4";
		}else{
			return "";
		}
	}
	public static String getPjlx(String code){
		if(("1").equals(code)){
			return "服务态度";
		}else if(("2").equals(code)){
			return "业务政策";
		}else if(("3").equals(code)){
			return "流程效率";
		}else if(("4").equals(code)){
			return "咨询解答";
		}else{
			return "";
		}
	}
}
