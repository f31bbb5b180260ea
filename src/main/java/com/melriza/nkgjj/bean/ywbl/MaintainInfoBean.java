package com.melriza.nkgjj.bean.ywbl;

import java.io.Serializable;

/**
 * Plain data holder for one maintenance form: every field is a String, and nothing in the class
 * checks, converts or links fields. Any rule about codes, units or how fields relate belongs to
 * whoever fills or reads the bean. The class does not override equals or hashCode, so two beans
 * holding the same values are still unequal and count as separate keys in a map or set.
 */
public class MaintainInfoBean implements Serializable{
	/**
	 * The serialized form is tied to this fixed value. Adding a field keeps old streams readable,
	 * and the new field comes back null. Renaming a field or changing its type from String also
	 * keeps the value 1L, but the old data for that field is dropped silently or fails to read.
	 * Changing the value itself makes every stored or in-flight instance unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * No field is initialised, so each one stays null until its setter is called. Callers must
	 * handle null as well as empty strings.
	 */
	private String houseaddr019;
	private String ifloan3t;
	/**
	 * Year-month values are plain strings with no format enforced. Sorting them as strings gives
	 * time order only if every value uses the same zero-padded, year-first width. For example,
	 * "202403" sorts after "202312", but a value written as "2024-3" breaks that.
	 */
	private String begym002;
	private String begym003;
	/**
	 * The documented codes are 0 and 1, but any string is accepted, including null, empty or an
	 * undocumented code. Code that branches on this should compare with equals and handle other
	 * values.
	 */
	private String loanstate019;
	private String buyhousenamet;
	private String loancode4;
	private String loancode3;
	private String loancode2;
	private String loancode1;
	private String loancode5;
	/**
	 * The reason code is kept as a string, so the leading zero in "01" survives. Comparing it to
	 * "1", or converting it to an int and back, will not reproduce "01".
	 */
	private String drawreasoncode01;
	private String owncertinum2t;
	private String loancode;
	private String ifloan2t;
	private String repaymode002;
	private String repaymode003;
	/**
	 * This field and owncertitypet carry the same documented meaning but are separate. Setting one
	 * never updates the other, so a reader must know which one the filler used.
	 */
	private String matecertitypet;
	/**
	 * The setter stores the text exactly as given and does no scaling. Whatever unit the caller
	 * uses is kept. If the documented *100 convention is followed, 1234.56 is passed as "123456",
	 * and reading it back as yuan means dividing by 100.
	 */
	private String firstpayamt002;
	private String firstpayamt003;
	private String firstpayamt001;
	private String houseaddr001;
	private String vounum;
	private String matenamet;
	private String finaccnum;
	private String materatet;
	private String loanbal019;
	private String cashinvoice;
	private String bankaccnum003;
	private String repayint019;
	private String bankaccnum002;
	/**
	 * This field and owncertinumt are documented as the same spouse ID number but are stored
	 * separately. Neither setter copies into the other.
	 */
	private String matecertinumt;
	private String owncertinum1t;
	private String marital1t;
	/**
	 * Share values are strings, so comparing them as strings gives the wrong order:
	 * "100".compareTo("50") is negative because '1' sorts before '5'. Parse them before comparing
	 * or adding. Nothing here checks that the shares of all co-owners add up to anything.
	 */
	private String ownprop5t;
	private String loandate002;
	private String loandate003;
	private String owncertitype1t;
	private String ifloant;
	private String ownname5t;
	private String ifloan1t;
	private String monthrepayamt019;
	private String drawreasoncode23;
	private String drawreasoncode24;
	private String loaneecertinum03;
	private String loaneecertinum02;
	private String marital2t;
	private String intamt002;
	private String intamt001;
	/**
	 * Dates are free text. Nothing checks the format or that a loan's end date falls after its
	 * loan date.
	 */
	private String loandate019;
	private String intamt003;
	private String pubaccnum;
	/**
	 * The contract amount is held as text. Parsing a null value or an empty string with
	 * Long.parseLong or new BigDecimal throws, so arithmetic code must check for both first.
	 */
	private String buyhouseamt023;
	private String loancontrnum003;
	private String loancontrnum002;
	private String buyhouseamt024;
	private String loansum019;
	private String owncertitype2t;
	private String mateloancode;
	private String ownname4t;
	private String enddate019;
	private String procode;
	private String loansum002;
	private String owncertitype3t;
	private String ownprop3t;
	private String loansum003;
	private String buyhouseamt019;
	private String marital3t;
	private String loaneecertinum19;
	private String ownpropt;
	private String ownname3t;
	private String loanterm019;
	/**
	 * The area is stored verbatim. The documented precision is only a note, and no rounding or
	 * scaling happens here.
	 */
	private String houseareas023;
	private String buyhouseamt001;
	private String owncertitype4t;
	private String owncertinum5t;
	/**
	 * This field and maritalt are both documented as the spouse's marital status with codes 10 and
	 * 20. They are independent fields and may disagree.
	 */
	private String matemaritalt;
	private String ownprop4t;
	private String marital4t;
	private String buyhousedate024;
	private String loanterm002;
	private String owncertitypet;
	private String buyhousedate023;
	private String loanterm003;
	private String ownname2t;
	private String loancontrnum019;
	private String loaneename019;
	private String freeuse003;
	private String ownprop1t;
	private String remainterm019;
	private String freeuse002;
	private String owncertitype5t;
	private String owncertinum4t;
	private String marital5t;
	private String loaneename002;
	private String owncertinumt;
	private String ownname1t;
	private String houseareas019;
	private String ifloan5t;
	private String loaneename003;
	private String repayprin019;
	private String maritalt;
	private String owncertinum3t;
	private String houseareas001;
	/**
	 * This is a per-house amount, separate from firstpayamt001 to 003. Nothing ties the down
	 * payment to the matching buyhouseamt field or checks that it is smaller.
	 */
	private String firstpayamt024;
	/**
	 * The documented codes are 0, 1 and 2, but the setter keeps any other value unchanged. A value
	 * of 2 is a third state, so a true/false test on "1" alone misses it.
	 */
	private String ifloanmatet;
	private String ownprop2t;
	private String buyhousedate001;
	private String repaymode019;
	private String ifloan4t;
	
	
	/**
	 * 
	 * @return houseaddr019 购房合同信息：住房地址
	 */
	public String getHouseaddr019() {
		// Returns the stored reference. String is immutable, so a caller cannot change the bean's
		// state through the returned value. Only the setter can.
		return houseaddr019;
	}


	/**
	 * 
	 * @param houseaddr019 购房合同信息：住房地址
	 */
	public void setHouseaddr019(String houseaddr019) {
		// Accepts null and empty strings and does not trim. Leading or trailing spaces from a form
		// are stored and returned as they are.
		this.houseaddr019 = houseaddr019;
	}


	/**
	 * 
	 * @return ifloan3t 商贷3:是否正在贷款
	 */
	public String getIfloan3t() {
		return ifloan3t;
	}


	/**
	 * 
	 * @param ifloan3t 商贷3:是否正在贷款
	 */
	public void setIfloan3t(String ifloan3t) {
		this.ifloan3t = ifloan3t;
	}


	/**
	 * 
	 * @return begym002 贷款2:贷款开始年月
	 */
	public String getBegym002() {
		return begym002;
	}


	/**
	 * 
	 * @param begym002 贷款2:贷款开始年月
	 */
	public void setBegym002(String begym002) {
		this.begym002 = begym002;
	}


	/**
	 * 
	 * @return begym003 贷款3:贷款开始年月
	 */
	public String getBegym003() {
		return begym003;
	}


	/**
	 * 
	 * @param begym003 贷款3:贷款开始年月
	 */
	public void setBegym003(String begym003) {
		this.begym003 = begym003;
	}


	/**
	 * 
	 * @return loanstate019 贷款合同信息：贷款状态（0正常  1逾期）
	 */
	public String getLoanstate019() {
		// Returns null if the status was never set. Code must not treat that as the same thing as
		// "0".
		return loanstate019;
	}


	/**
	 * 
	 * @param loanstate019 贷款合同信息：贷款状态（0正常  1逾期）
	 */
	public void setLoanstate019(String loanstate019) {
		this.loanstate019 = loanstate019;
	}


	/**
	 * 
	 * @return buyhousenamet 商贷1:购房人姓名
	 */
	public String getBuyhousenamet() {
		return buyhousenamet;
	}


	/**
	 * 
	 * @param buyhousenamet 商贷1:购房人姓名
	 */
	public void setBuyhousenamet(String buyhousenamet) {
		this.buyhousenamet = buyhousenamet;
	}


	/**
	 * 
	 * @return loancode4 商贷4:贷款人代码
	 */
	public String getLoancode4() {
		return loancode4;
	}


	/**
	 * 
	 * @param loancode4 商贷4:贷款人代码
	 */
	public void setLoancode4(String loancode4) {
		this.loancode4 = loancode4;
	}


	/**
	 * 
	 * @return loancode3 商贷3:贷款人代码
	 */
	public String getLoancode3() {
		return loancode3;
	}


	/**
	 * 
	 * @param loancode3 商贷3:贷款人代码
	 */
	public void setLoancode3(String loancode3) {
		this.loancode3 = loancode3;
	}


	/**
	 * 
	 * @return loancode2 商贷2:贷款人代码
	 */
	public String getLoancode2() {
		return loancode2;
	}


	/**
	 * 
	 * @param loancode2 商贷2:贷款人代码
	 */
	public void setLoancode2(String loancode2) {
		this.loancode2 = loancode2;
	}


	/**
	 * 
	 * @return loancode1 商贷1:贷款人代码
	 */
	public String getLoancode1() {
		return loancode1;
	}


	/**
	 * 
	 * @param loancode1 商贷1:贷款人代码
	 */
	public void setLoancode1(String loancode1) {
		this.loancode1 = loancode1;
	}


	/**
	 * 
	 * @return loancode5 商贷5:贷款人代码
	 */
	public String getLoancode5() {
		return loancode5;
	}


	/**
	 * 
	 * @param loancode5 商贷5:贷款人代码
	 */
	public void setLoancode5(String loancode5) {
		this.loancode5 = loancode5;
	}


	/**
	 * 
	 * @return drawreasoncode01 提取1:提取原因（01、购房 02、还贷 03、离退休 04、成人子女购房 05、旧房翻新 
06、老年人房租 07、大修 08、装修 09、房租 10、高等教育 11、不符合上述条件）
	 */
	public String getDrawreasoncode01() {
		return drawreasoncode01;
	}


	/**
	 * 
	 * @param drawreasoncode01 提取1:提取原因（01、购房 02、还贷 03、离退休 04、成人子女购房 05、旧房翻新 
06、老年人房租 07、大修 08、装修 09、房租 10、高等教育 11、不符合上述条件）
	 */
	public void setDrawreasoncode01(String drawreasoncode01) {
		this.drawreasoncode01 = drawreasoncode01;
	}


	/**
	 * 
	 * @return owncertinum2t 共有人2:证件号码
	 */
	public String getOwncertinum2t() {
		return owncertinum2t;
	}


	/**
	 * 
	 * @param owncertinum2t 共有人2:证件号码
	 */
	public void setOwncertinum2t(String owncertinum2t) {
		this.owncertinum2t = owncertinum2t;
	}


	/**
	 * 
	 * @return loancode 贷款合同信息：贷款人代码
	 */
	public String getLoancode() {
		return loancode;
	}


	/**
	 * 
	 * @param loancode 贷款合同信息：贷款人代码
	 */
	public void setLoancode(String loancode) {
		this.loancode = loancode;
	}


	/**
	 * 
	 * @return ifloan2t 商贷2:是否正在贷款
	 */
	public String getIfloan2t() {
		return ifloan2t;
	}


	/**
	 * 
	 * @param ifloan2t 商贷2:是否正在贷款
	 */
	public void setIfloan2t(String ifloan2t) {
		this.ifloan2t = ifloan2t;
	}


	/**
	 * 
	 * @return repaymode002 贷款2:还款方式（0等额本息  1等额本金）
	 */
	public String getRepaymode002() {
		return repaymode002;
	}


	/**
	 * 
	 * @param repaymode002 贷款2:还款方式（0等额本息  1等额本金）
	 */
	public void setRepaymode002(String repaymode002) {
		this.repaymode002 = repaymode002;
	}


	/**
	 * 
	 * @return repaymode003 贷款3:还款方式（0等额本息  1等额本金）
	 */
	public String getRepaymode003() {
		return repaymode003;
	}


	/**
	 * 
	 * @param repaymode003 贷款3:还款方式（0等额本息  1等额本金）
	 */
	public void setRepaymode003(String repaymode003) {
		this.repaymode003 = repaymode003;
	}


	/**
	 * 
	 * @return matecertitypet 婚姻信息:配偶证件类型（居民身份证）
	 */
	public String getMatecertitypet() {
		return matecertitypet;
	}


	/**
	 * 
	 * @param matecertitypet 婚姻信息:配偶证件类型（居民身份证）
	 */
	public void setMatecertitypet(String matecertitypet) {
		this.matecertitypet = matecertitypet;
	}


	/**
	 * 
	 * @return firstpayamt002 公积金贷款2：首付款金额（单位：元，*100）
	 */
	public String getFirstpayamt002() {
		return firstpayamt002;
	}


	/**
	 * 
	 * @param firstpayamt002 公积金贷款2：首付款金额（单位：元，*100）
	 */
	public void setFirstpayamt002(String firstpayamt002) {
		this.firstpayamt002 = firstpayamt002;
	}


	/**
	 * 
	 * @return firstpayamt003 商业贷款3：首付款金额（单位：元，*100）
	 */
	public String getFirstpayamt003() {
		return firstpayamt003;
	}


	/**
	 * 
	 * @param firstpayamt003 商业贷款3：首付款金额（单位：元，*100）
	 */
	public void setFirstpayamt003(String firstpayamt003) {
		this.firstpayamt003 = firstpayamt003;
	}


	/**
	 * 
	 * @return firstpayamt001 商业贷款1：：：首付款金额（单位：元，*100）
	 */
	public String getFirstpayamt001() {
		return firstpayamt001;
	}


	/**
	 * 
	 * @param firstpayamt001 商业贷款1：：：首付款金额（单位：元，*100）
	 */
	public void setFirstpayamt001(String firstpayamt001) {
		this.firstpayamt001 = firstpayamt001;
	}


	/**
	 * 
	 * @return houseaddr001 商业贷款，:住房地址
	 */
	public String getHouseaddr001() {
		return houseaddr001;
	}


	/**
	 * 
	 * @param houseaddr001 商业贷款，:住房地址
	 */
	public void setHouseaddr001(String houseaddr001) {
		this.houseaddr001 = houseaddr001;
	}


	/**
	 * 
	 * @return vounum 凭证号码
	 */
	public String getVounum() {
		return vounum;
	}


	/**
	 * 
	 * @param vounum 凭证号码
	 */
	public void setVounum(String vounum) {
		this.vounum = vounum;
	}


	/**
	 * 
	 * @return matenamet 婚姻信息:配偶姓名
	 */
	public String getMatenamet() {
		return matenamet;
	}


	/**
	 * 
	 * @param matenamet 婚姻信息:配偶姓名
	 */
	public void setMatenamet(String matenamet) {
		this.matenamet = matenamet;
	}


	/**
	 * 
	 * @return finaccnum 财务账号
	 */
	public String getFinaccnum() {
		return finaccnum;
	}


	/**
	 * 
	 * @param finaccnum 财务账号
	 */
	public void setFinaccnum(String finaccnum) {
		this.finaccnum = finaccnum;
	}


	/**
	 * 
	 * @return materatet 婚姻信息:缴存基数（精确到分，*100）
	 */
	public String getMateratet() {
		return materatet;
	}


	/**
	 * 
	 * @param materatet 婚姻信息:缴存基数（精确到分，*100）
	 */
	public void setMateratet(String materatet) {
		this.materatet = materatet;
	}


	/**
	 * 
	 * @return loanbal019 贷款合同信息：当前贷款余额（精确到分，*100）
	 */
	public String getLoanbal019() {
		return loanbal019;
	}


	/**
	 * 
	 * @param loanbal019 贷款合同信息：当前贷款余额（精确到分，*100）
	 */
	public void setLoanbal019(String loanbal019) {
		this.loanbal019 = loanbal019;
	}


	/**
	 * 
	 * @return cashinvoice 现金发票
	 */
	public String getCashinvoice() {
		return cashinvoice;
	}


	/**
	 * 
	 * @param cashinvoice 现金发票
	 */
	public void setCashinvoice(String cashinvoice) {
		this.cashinvoice = cashinvoice;
	}


	/**
	 * 
	 * @return bankaccnum003 银行账号3
	 */
	public String getBankaccnum003() {
		return bankaccnum003;
	}


	/**
	 * 
	 * @param bankaccnum003 银行账号3
	 */
	public void setBankaccnum003(String bankaccnum003) {
		this.bankaccnum003 = bankaccnum003;
	}


	/**
	 * 
	 * @return repayint019 贷款合同信息：正常利息（精确到分，*100）
	 */
	public String getRepayint019() {
		return repayint019;
	}


	/**
	 * 
	 * @param repayint019 贷款合同信息：正常利息（精确到分，*100）
	 */
	public void setRepayint019(String repayint019) {
		this.repayint019 = repayint019;
	}


	/**
	 * 
	 * @return bankaccnum002 银行账号2
	 */
	public String getBankaccnum002() {
		return bankaccnum002;
	}


	/**
	 * 
	 * @param bankaccnum002 银行账号2
	 */
	public void setBankaccnum002(String bankaccnum002) {
		this.bankaccnum002 = bankaccnum002;
	}


	/**
	 * 
	 * @return matecertinumt 婚姻信息:配偶证件号码
	 */
	public String getMatecertinumt() {
		return matecertinumt;
	}


	/**
	 * 
	 * @param matecertinumt 婚姻信息:配偶证件号码
	 */
	public void setMatecertinumt(String matecertinumt) {
		this.matecertinumt = matecertinumt;
	}


	/**
	 * 
	 * @return owncertinum1t 共有人1:证件号码
	 */
	public String getOwncertinum1t() {
		return owncertinum1t;
	}


	/**
	 * 
	 * @param owncertinum1t 共有人1:证件号码
	 */
	public void setOwncertinum1t(String owncertinum1t) {
		this.owncertinum1t = owncertinum1t;
	}


	/**
	 * 
	 * @return marital1t 共有人1:婚姻状况（10未婚 20已婚）
	 */
	public String getMarital1t() {
		return marital1t;
	}


	/**
	 * 
	 * @param marital1t 共有人1:婚姻状况（10未婚 20已婚）
	 */
	public void setMarital1t(String marital1t) {
		this.marital1t = marital1t;
	}


	/**
	 * 
	 * @return ownprop5t 共有人5:共有份额(50,60,70,80,90,100,110)
	 */
	public String getOwnprop5t() {
		return ownprop5t;
	}


	/**
	 * 
	 * @param ownprop5t 共有人5:共有份额(50,60,70,80,90,100,110)
	 */
	public void setOwnprop5t(String ownprop5t) {
		this.ownprop5t = ownprop5t;
	}


	/**
	 * 
	 * @return loandate002 贷款2:放款日期
	 */
	public String getLoandate002() {
		return loandate002;
	}


	/**
	 * 
	 * @param loandate002 贷款2:放款日期
	 */
	public void setLoandate002(String loandate002) {
		this.loandate002 = loandate002;
	}


	/**
	 * 
	 * @return loandate003 贷款3:放款日期
	 */
	public String getLoandate003() {
		return loandate003;
	}


	/**
	 * 
	 * @param loandate003 贷款3:放款日期
	 */
	public void setLoandate003(String loandate003) {
		this.loandate003 = loandate003;
	}


	/**
	 * 
	 * @return owncertitype1t 购房人1:证件类型（居民身份证）
	 */
	public String getOwncertitype1t() {
		return owncertitype1t;
	}


	/**
	 * 
	 * @param owncertitype1t 购房人1:证件类型（居民身份证）
	 */
	public void setOwncertitype1t(String owncertitype1t) {
		this.owncertitype1t = owncertitype1t;
	}


	/**
	 * 
	 * @return ifloant 婚姻信息:配偶是否有房贷
	 */
	public String getIfloant() {
		return ifloant;
	}


	/**
	 * 
	 * @param ifloant 婚姻信息:配偶是否有房贷
	 */
	public void setIfloant(String ifloant) {
		this.ifloant = ifloant;
	}


	/**
	 * 
	 * @return ownname5t 共有人5:姓名
	 */
	public String getOwnname5t() {
		return ownname5t;
	}


	/**
	 * 
	 * @param ownname5t 共有人5:姓名
	 */
	public void setOwnname5t(String ownname5t) {
		this.ownname5t = ownname5t;
	}


	/**
	 * 
	 * @return ifloan1t 商贷1:是否正在贷款
	 */
	public String getIfloan1t() {
		return ifloan1t;
	}


	/**
	 * 
	 * @param ifloan1t 商贷1:是否正在贷款
	 */
	public void setIfloan1t(String ifloan1t) {
		this.ifloan1t = ifloan1t;
	}


	/**
	 * 
	 * @return monthrepayamt019 贷款合同信息：月还款额（精确到分，*100）
	 */
	public String getMonthrepayamt019() {
		return monthrepayamt019;
	}


	/**
	 * 
	 * @param monthrepayamt019 贷款合同信息：月还款额（精确到分，*100）
	 */
	public void setMonthrepayamt019(String monthrepayamt019) {
		this.monthrepayamt019 = monthrepayamt019;
	}


	/**
	 * 
	 * @return drawreasoncode23 提取23:提取原因（01、购房 02、还贷 03、离退休 04、成人子女购房 05、旧房翻新 
	06、老年人房租 07、大修 08、装修 09、房租 10、高等教育 11、不符合上述条件）
	 */
	public String getDrawreasoncode23() {
		return drawreasoncode23;
	}


	/**
	 * 
	 * @param drawreasoncode23 提取23:提取原因（01、购房 02、还贷 03、离退休 04、成人子女购房 05、旧房翻新 
	06、老年人房租 07、大修 08、装修 09、房租 10、高等教育 11、不符合上述条件）
	 */
	public void setDrawreasoncode23(String drawreasoncode23) {
		this.drawreasoncode23 = drawreasoncode23;
	}


	/**
	 * 
	 * @return drawreasoncode24 提取24:提取原因（01、购房 02、还贷 03、离退休 04、成人子女购房 05、旧房翻新 
06、老年人房租 07、大修 08、装修 09、房租 10、高等教育 11、不符合上述条件）
	 */
	public String getDrawreasoncode24() {
		return drawreasoncode24;
	}


	/**
	 * 
	 * @param drawreasoncode24 提取24:提取原因（01、购房 02、还贷 03、离退休 04、成人子女购房 05、旧房翻新 
06、老年人房租 07、大修 08、装修 09、房租 10、高等教育 11、不符合上述条件）
	 */
	public void setDrawreasoncode24(String drawreasoncode24) {
		this.drawreasoncode24 = drawreasoncode24;
	}


	/**
	 * 
	 * @return loaneecertinum03 贷款3:借款人证件号码
	 */
	public String getLoaneecertinum03() {
		return loaneecertinum03;
	}


	/**
	 * 
	 * @param loaneecertinum03 贷款3:借款人证件号码
	 */
	public void setLoaneecertinum03(String loaneecertinum03) {
		this.loaneecertinum03 = loaneecertinum03;
	}


	/**
	 * 
	 * @return loaneecertinum02 贷款2:借款人证件号码
	 */
	public String getLoaneecertinum02() {
		return loaneecertinum02;
	}


	/**
	 * 
	 * @param loaneecertinum02 贷款2:借款人证件号码
	 */
	public void setLoaneecertinum02(String loaneecertinum02) {
		this.loaneecertinum02 = loaneecertinum02;
	}


	/**
	 * 
	 * @return marital2t 共有人2:婚姻状况（10未婚 20已婚）
	 */
	public String getMarital2t() {
		return marital2t;
	}


	/**
	 * 
	 * @param marital2t 共有人2:婚姻状况（10未婚 20已婚）
	 */
	public void setMarital2t(String marital2t) {
		this.marital2t = marital2t;
	}


	/**
	 * 
	 * @return intamt002 贷款2:欠息（精确到分，*100）
	 */
	public String getIntamt002() {
		return intamt002;
	}


	/**
	 * 
	 * @param intamt002 贷款2:欠息（精确到分，*100）
	 */
	public void setIntamt002(String intamt002) {
		this.intamt002 = intamt002;
	}


	/**
	 * 
	 * @return intamt001 商贷1:欠息（精确到分，*100）
	 */
	public String getIntamt001() {
		return intamt001;
	}


	/**
	 * 
	 * @param intamt001 商贷1:欠息（精确到分，*100）
	 */
	public void setIntamt001(String intamt001) {
		this.intamt001 = intamt001;
	}


	/**
	 * 
	 * @return loandate019 贷款合同信息：放款日期
	 */
	public String getLoandate019() {
		return loandate019;
	}


	/**
	 * 
	 * @param loandate019 贷款合同信息：放款日期
	 */
	public void setLoandate019(String loandate019) {
		this.loandate019 = loandate019;
	}


	/**
	 * 
	 * @return intamt003 贷款3:欠息（精确到分，*100）
	 */
	public String getIntamt003() {
		return intamt003;
	}


	/**
	 * 
	 * @param intamt003 贷款3:欠息（精确到分，*100）
	 */
	public void setIntamt003(String intamt003) {
		this.intamt003 = intamt003;
	}


	/**
	 * 
	 * @return pubaccnum 公积金账号
	 */
	public String getPubaccnum() {
		return pubaccnum;
	}


	/**
	 * 
	 * @param pubaccnum 公积金账号
	 */
	public void setPubaccnum(String pubaccnum) {
		this.pubaccnum = pubaccnum;
	}


	/**
	 * 
	 * @return buyhouseamt023 购房合同住房23:合同金额（精确到分，*100）
	 */
	public String getBuyhouseamt023() {
		return buyhouseamt023;
	}


	/**
	 * 
	 * @param buyhouseamt023 购房合同住房23:合同金额（精确到分，*100）
	 */
	public void setBuyhouseamt023(String buyhouseamt023) {
		this.buyhouseamt023 = buyhouseamt023;
	}


	/**
	 * 
	 * @return loancontrnum003 贷款3:贷款合同号
	 */
	public String getLoancontrnum003() {
		return loancontrnum003;
	}


	/**
	 * 
	 * @param loancontrnum003 贷款3:贷款合同号
	 */
	public void setLoancontrnum003(String loancontrnum003) {
		this.loancontrnum003 = loancontrnum003;
	}


	/**
	 * 
	 * @return loancontrnum002 贷款2:贷款合同号
	 */
	public String getLoancontrnum002() {
		return loancontrnum002;
	}


	/**
	 * 
	 * @param loancontrnum002 贷款2:贷款合同号
	 */
	public void setLoancontrnum002(String loancontrnum002) {
		this.loancontrnum002 = loancontrnum002;
	}


	/**
	 * 
	 * @return buyhouseamt024 购房合同住房24:合同金额（精确到分，*100）
	 */
	public String getBuyhouseamt024() {
		return buyhouseamt024;
	}


	/**
	 * 
	 * @param buyhouseamt024 购房合同住房24:合同金额（精确到分，*100）
	 */
	public void setBuyhouseamt024(String buyhouseamt024) {
		this.buyhouseamt024 = buyhouseamt024;
	}


	/**
	 * 
	 * @return loansum019 贷款合同信息：贷款总额（精确到分，*100）
	 */
	public String getLoansum019() {
		// No relation is enforced between total, balance, principal and interest. A balance larger
		// than the total is stored without complaint.
		return loansum019;
	}


	/**
	 * 
	 * @param loansum019 贷款合同信息：贷款总额（精确到分，*100）
	 */
	public void setLoansum019(String loansum019) {
		this.loansum019 = loansum019;
	}


	/**
	 * 
	 * @return owncertitype2t 共有人2:证件类型（居民身份证）
	 */
	public String getOwncertitype2t() {
		return owncertitype2t;
	}


	/**
	 * 
	 * @param owncertitype2t 共有人2:证件类型（居民身份证）
	 */
	public void setOwncertitype2t(String owncertitype2t) {
		this.owncertitype2t = owncertitype2t;
	}


	/**
	 * 
	 * @return mateloancode 婚姻信息:贷款人代码
	 */
	public String getMateloancode() {
		return mateloancode;
	}


	/**
	 * 
	 * @param mateloancode 婚姻信息:贷款人代码
	 */
	public void setMateloancode(String mateloancode) {
		this.mateloancode = mateloancode;
	}


	/**
	 * 
	 * @return ownname4t 共有人4:姓名
	 */
	public String getOwnname4t() {
		return ownname4t;
	}


	/**
	 * 
	 * @param ownname4t 共有人4:姓名
	 */
	public void setOwnname4t(String ownname4t) {
		this.ownname4t = ownname4t;
	}


	/**
	 * 
	 * @return enddate019 贷款合同信息：结束日期
	 */
	public String getEnddate019() {
		return enddate019;
	}


	/**
	 * 
	 * @param enddate019 贷款合同信息：结束日期
	 */
	public void setEnddate019(String enddate019) {
		this.enddate019 = enddate019;
	}


	/**
	 * 
	 * @return procode 入账银行
	 */
	public String getProcode() {
		// The receiving-bank code is passed through untouched. The bean does not look it up or
		// check it.
		return procode;
	}


	/**
	 * 
	 * @param procode 入账银行
	 */
	public void setProcode(String procode) {
		this.procode = procode;
	}


	/**
	 * 
	 * @return loansum002 贷款2:贷款总额
	 */
	public String getLoansum002() {
		return loansum002;
	}


	/**
	 * 
	 * @param loansum002 贷款2:贷款总额
	 */
	public void setLoansum002(String loansum002) {
		this.loansum002 = loansum002;
	}


	/**
	 * 
	 * @return owncertitype3t 共有人3:证件类型（居民身份证）
	 */
	public String getOwncertitype3t() {
		return owncertitype3t;
	}


	/**
	 * 
	 * @param owncertitype3t 共有人3:证件类型（居民身份证）
	 */
	public void setOwncertitype3t(String owncertitype3t) {
		this.owncertitype3t = owncertitype3t;
	}


	/**
	 * 
	 * @return ownprop3t 共有人3:共有份额(30,40,50,60,70,80,90,100,110)
	 */
	public String getOwnprop3t() {
		return ownprop3t;
	}


	/**
	 * 
	 * @param ownprop3t 共有人3:共有份额(30,40,50,60,70,80,90,100,110)
	 */
	public void setOwnprop3t(String ownprop3t) {
		this.ownprop3t = ownprop3t;
	}


	/**
	 * 
	 * @return loansum003 贷款3:贷款总额
	 */
	public String getLoansum003() {
		return loansum003;
	}


	/**
	 * 
	 * @param loansum003 贷款3:贷款总额
	 */
	public void setLoansum003(String loansum003) {
		this.loansum003 = loansum003;
	}


	/**
	 * 
	 * @return buyhouseamt019 购房合同住房19:合同金额（精确到分，*100）
	 */
	public String getBuyhouseamt019() {
		// Each numbered house group (019, 023, 024) has its own amount, area and date fields.
		// Filling one group leaves the others null.
		return buyhouseamt019;
	}


	/**
	 * 
	 * @param buyhouseamt019 购房合同住房19:合同金额（精确到分，*100）
	 */
	public void setBuyhouseamt019(String buyhouseamt019) {
		this.buyhouseamt019 = buyhouseamt019;
	}


	/**
	 * 
	 * @return marital3t 共有人3:婚姻状况（10未婚 20已婚）
	 */
	public String getMarital3t() {
		return marital3t;
	}


	/**
	 * 
	 * @param marital3t 共有人3:婚姻状况（10未婚 20已婚）
	 */
	public void setMarital3t(String marital3t) {
		this.marital3t = marital3t;
	}


	/**
	 * 
	 * @return loaneecertinum19 贷款合同信息：借款人（一）证件号码
	 */
	public String getLoaneecertinum19() {
		return loaneecertinum19;
	}


	/**
	 * 
	 * @param loaneecertinum19 贷款合同信息：借款人（一）证件号码
	 */
	public void setLoaneecertinum19(String loaneecertinum19) {
		this.loaneecertinum19 = loaneecertinum19;
	}


	/**
	 * 
	 * @return ownpropt 婚姻信息:配偶共有份额
	 */
	public String getOwnpropt() {
		return ownpropt;
	}


	/**
	 * 
	 * @param ownpropt 婚姻信息:配偶共有份额
	 */
	public void setOwnpropt(String ownpropt) {
		this.ownpropt = ownpropt;
	}


	/**
	 * 
	 * @return ownname3t 共有人3:姓名
	 */
	public String getOwnname3t() {
		return ownname3t;
	}


	/**
	 * 
	 * @param ownname3t 共有人3:姓名
	 */
	public void setOwnname3t(String ownname3t) {
		this.ownname3t = ownname3t;
	}


	/**
	 * 
	 * @return loanterm019 贷款合同信息：贷款期限
	 */
	public String getLoanterm019() {
		// The term is text, so "360" and "30" are compared as strings unless parsed first. The
		// remaining term is stored separately in remainterm019, and nothing derives it from this
		// value.
		return loanterm019;
	}


	/**
	 * 
	 * @param loanterm019 贷款合同信息：贷款期限
	 */
	public void setLoanterm019(String loanterm019) {
		this.loanterm019 = loanterm019;
	}


	/**
	 * 
	 * @return houseareas023 购房合同住房23:建筑面积(精确到分)
	 */
	public String getHouseareas023() {
		return houseareas023;
	}


	/**
	 * 
	 * @param houseareas023 购房合同住房23:建筑面积(精确到分)
	 */
	public void setHouseareas023(String houseareas023) {
		this.houseareas023 = houseareas023;
	}


	/**
	 * 
	 * @return buyhouseamt001 商业贷款1：：：合同金额（精确到分，*100）
	 */
	public String getBuyhouseamt001() {
		return buyhouseamt001;
	}


	/**
	 * 
	 * @param buyhouseamt001 商业贷款1：：：合同金额（精确到分，*100）
	 */
	public void setBuyhouseamt001(String buyhouseamt001) {
		this.buyhouseamt001 = buyhouseamt001;
	}


	/**
	 * 
	 * @return owncertitype4t 共有人4:证件类型（居民身份证）
	 */
	public String getOwncertitype4t() {
		return owncertitype4t;
	}


	/**
	 * 
	 * @param owncertitype4t 共有人4:证件类型（居民身份证）
	 */
	public void setOwncertitype4t(String owncertitype4t) {
		this.owncertitype4t = owncertitype4t;
	}


	/**
	 * 
	 * @return owncertinum5t 共有人5:证件号码
	 */
	public String getOwncertinum5t() {
		return owncertinum5t;
	}


	/**
	 * 
	 * @param owncertinum5t 共有人5:证件号码
	 */
	public void setOwncertinum5t(String owncertinum5t) {
		this.owncertinum5t = owncertinum5t;
	}


	/**
	 * 
	 * @return matemaritalt 婚姻信息:配偶婚姻状况（10未婚20已婚）
	 */
	public String getMatemaritalt() {
		return matemaritalt;
	}


	/**
	 * 
	 * @param matemaritalt 婚姻信息:配偶婚姻状况（10未婚20已婚）
	 */
	public void setMatemaritalt(String matemaritalt) {
		this.matemaritalt = matemaritalt;
	}


	/**
	 * 
	 * @return ownprop4t 共有人4:共有份额(40,50,60,70,80,90,100,110)
	 */
	public String getOwnprop4t() {
		return ownprop4t;
	}


	/**
	 * 
	 * @param ownprop4t 共有人4:共有份额(40,50,60,70,80,90,100,110)
	 */
	public void setOwnprop4t(String ownprop4t) {
		this.ownprop4t = ownprop4t;
	}


	/**
	 * 
	 * @return marital4t 共有人4:婚姻状况（10未婚 20已婚）
	 */
	public String getMarital4t() {
		return marital4t;
	}


	/**
	 * 
	 * @param marital4t 共有人4:婚姻状况（10未婚 20已婚）
	 */
	public void setMarital4t(String marital4t) {
		this.marital4t = marital4t;
	}


	/**
	 * 
	 * @return buyhousedate024 购房合同住房24:合同日期
	 */
	public String getBuyhousedate024() {
		return buyhousedate024;
	}


	/**
	 * 
	 * @param buyhousedate024 购房合同住房24:合同日期
	 */
	public void setBuyhousedate024(String buyhousedate024) {
		this.buyhousedate024 = buyhousedate024;
	}


	/**
	 * 
	 * @return loanterm002 贷款2:贷款期限
	 */
	public String getLoanterm002() {
		return loanterm002;
	}


	/**
	 * 
	 * @param loanterm002 贷款2:贷款期限
	 */
	public void setLoanterm002(String loanterm002) {
		this.loanterm002 = loanterm002;
	}


	/**
	 * 
	 * @return owncertitypet 婚姻信息:配偶证件类型（居民身份证）
	 */
	public String getOwncertitypet() {
		return owncertitypet;
	}


	/**
	 * 
	 * @param owncertitypet 婚姻信息:配偶证件类型（居民身份证）
	 */
	public void setOwncertitypet(String owncertitypet) {
		this.owncertitypet = owncertitypet;
	}


	/**
	 * 
	 * @return buyhousedate023 购房合同住房23:合同日期
	 */
	public String getBuyhousedate023() {
		return buyhousedate023;
	}


	/**
	 * 
	 * @param buyhousedate023 购房合同住房23:合同日期
	 */
	public void setBuyhousedate023(String buyhousedate023) {
		this.buyhousedate023 = buyhousedate023;
	}


	/**
	 * 
	 * @return loanterm003 贷款3:贷款期限
	 */
	public String getLoanterm003() {
		return loanterm003;
	}


	/**
	 * 
	 * @param loanterm003 贷款3:贷款期限
	 */
	public void setLoanterm003(String loanterm003) {
		this.loanterm003 = loanterm003;
	}


	/**
	 * 
	 * @return ownname2t 共有人2:姓名
	 */
	public String getOwnname2t() {
		return ownname2t;
	}


	/**
	 * 
	 * @param ownname2t 共有人2:姓名
	 */
	public void setOwnname2t(String ownname2t) {
		this.ownname2t = ownname2t;
	}


	/**
	 * 
	 * @return loancontrnum019 贷款合同信息：贷款合同号
	 */
	public String getLoancontrnum019() {
		return loancontrnum019;
	}


	/**
	 * 
	 * @param loancontrnum019 贷款合同信息：贷款合同号
	 */
	public void setLoancontrnum019(String loancontrnum019) {
		this.loancontrnum019 = loancontrnum019;
	}


	/**
	 * 
	 * @return loaneename019 贷款合同信息：借款人（一）姓名
	 */
	public String getLoaneename019() {
		return loaneename019;
	}


	/**
	 * 
	 * @param loaneename019 贷款合同信息：借款人（一）姓名
	 */
	public void setLoaneename019(String loaneename019) {
		this.loaneename019 = loaneename019;
	}


	/**
	 * 
	 * @return freeuse003 贷款3:自由使用(几套房屋),填 2
	 */
	public String getFreeuse003() {
		// The documented value 2 is not applied as a default. The field stays null until a caller
		// sets it.
		return freeuse003;
	}


	/**
	 * 
	 * @param freeuse003 贷款3:自由使用(几套房屋),填 2
	 */
	public void setFreeuse003(String freeuse003) {
		this.freeuse003 = freeuse003;
	}


	/**
	 * 
	 * @return ownprop1t 共有人1:共有份额(50,60,70,80,90,100,110)
	 */
	public String getOwnprop1t() {
		return ownprop1t;
	}


	/**
	 * 
	 * @param ownprop1t 共有人1:共有份额(50,60,70,80,90,100,110)
	 */
	public void setOwnprop1t(String ownprop1t) {
		this.ownprop1t = ownprop1t;
	}


	/**
	 * 
	 * @return remainterm019 贷款合同信息：剩余期限
	 */
	public String getRemainterm019() {
		return remainterm019;
	}


	/**
	 * 
	 * @param remainterm019 贷款合同信息：剩余期限
	 */
	public void setRemainterm019(String remainterm019) {
		this.remainterm019 = remainterm019;
	}


	/**
	 * 
	 * @return freeuse002 贷款2:自由使用(几套房屋)
	 */
	public String getFreeuse002() {
		return freeuse002;
	}


	/**
	 * 
	 * @param freeuse002 贷款2:自由使用(几套房屋)
	 */
	public void setFreeuse002(String freeuse002) {
		this.freeuse002 = freeuse002;
	}


	/**
	 * 
	 * @return owncertitype5t 共有人5:证件类型（居民身份证）
	 */
	public String getOwncertitype5t() {
		return owncertitype5t;
	}


	/**
	 * 
	 * @param owncertitype5t 共有人5:证件类型（居民身份证）
	 */
	public void setOwncertitype5t(String owncertitype5t) {
		this.owncertitype5t = owncertitype5t;
	}


	/**
	 * 
	 * @return owncertinum4t 共有人4:证件号码
	 */
	public String getOwncertinum4t() {
		return owncertinum4t;
	}


	/**
	 * 
	 * @param owncertinum4t 共有人4:证件号码
	 */
	public void setOwncertinum4t(String owncertinum4t) {
		this.owncertinum4t = owncertinum4t;
	}


	/**
	 * 
	 * @return marital5t 共有人5:婚姻状况（10未婚 20已婚）
	 */
	public String getMarital5t() {
		return marital5t;
	}


	/**
	 * 
	 * @param marital5t 共有人5:婚姻状况（10未婚 20已婚）
	 */
	public void setMarital5t(String marital5t) {
		this.marital5t = marital5t;
	}


	/**
	 * 
	 * @return loaneename002 贷款2:借款人（一）姓名
	 */
	public String getLoaneename002() {
		return loaneename002;
	}


	/**
	 * 
	 * @param loaneename002 贷款2:借款人（一）姓名
	 */
	public void setLoaneename002(String loaneename002) {
		this.loaneename002 = loaneename002;
	}


	/**
	 * 
	 * @return owncertinumt 婚姻信息:配偶证件号码
	 */
	public String getOwncertinumt() {
		return owncertinumt;
	}


	/**
	 * 
	 * @param owncertinumt 婚姻信息:配偶证件号码
	 */
	public void setOwncertinumt(String owncertinumt) {
		this.owncertinumt = owncertinumt;
	}


	/**
	 * 
	 * @return ownname1t 共有人1:姓名
	 */
	public String getOwnname1t() {
		return ownname1t;
	}


	/**
	 * 
	 * @param ownname1t 共有人1:姓名
	 */
	public void setOwnname1t(String ownname1t) {
		this.ownname1t = ownname1t;
	}


	/**
	 * 
	 * @return houseareas019 购房合同信息：住房建筑面积
	 */
	public String getHouseareas019() {
		// Unlike houseareas023, this area has no documented precision. Callers must agree on the
		// unit themselves.
		return houseareas019;
	}


	/**
	 * 
	 * @param houseareas019 购房合同信息：住房建筑面积
	 */
	public void setHouseareas019(String houseareas019) {
		this.houseareas019 = houseareas019;
	}


	/**
	 * 
	 * @return ifloan5t 商贷5:是否正在贷款
	 */
	public String getIfloan5t() {
		return ifloan5t;
	}


	/**
	 * 
	 * @param ifloan5t 商贷5:是否正在贷款
	 */
	public void setIfloan5t(String ifloan5t) {
		this.ifloan5t = ifloan5t;
	}


	/**
	 * 
	 * @return loaneename003 贷款3:借款人（一）姓名
	 */
	public String getLoaneename003() {
		return loaneename003;
	}


	/**
	 * 
	 * @param loaneename003 贷款3:借款人（一）姓名
	 */
	public void setLoaneename003(String loaneename003) {
		this.loaneename003 = loaneename003;
	}


	/**
	 * 
	 * @return repayprin019 贷款合同信息：正常本金（精确到分，*100）
	 */
	public String getRepayprin019() {
		return repayprin019;
	}


	/**
	 * 
	 * @param repayprin019 贷款合同信息：正常本金（精确到分，*100）
	 */
	public void setRepayprin019(String repayprin019) {
		this.repayprin019 = repayprin019;
	}


	/**
	 * 
	 * @return maritalt 婚姻信息:配偶婚姻状况  10：未婚      20：已婚
	 */
	public String getMaritalt() {
		// This holds the same documented spouse status as matemaritalt but is read separately.
		// Code that reads only one of them ignores the other.
		return maritalt;
	}


	/**
	 * 
	 * @param maritalt 婚姻信息:配偶婚姻状况  10：未婚      20：已婚
	 */
	public void setMaritalt(String maritalt) {
		this.maritalt = maritalt;
	}


	/**
	 * 
	 * @return owncertinum3t 共有人3:证件号码
	 */
	public String getOwncertinum3t() {
		return owncertinum3t;
	}


	/**
	 * 
	 * @param owncertinum3t 共有人3:证件号码
	 */
	public void setOwncertinum3t(String owncertinum3t) {
		this.owncertinum3t = owncertinum3t;
	}


	/**
	 * 
	 * @return houseareas001 住房面积（间数）
	 */
	public String getHouseareas001() {
		return houseareas001;
	}


	/**
	 * 
	 * @param houseareas001 住房面积（间数）
	 */
	public void setHouseareas001(String houseareas001) {
		this.houseareas001 = houseareas001;
	}


	/**
	 * 
	 * @return firstpayamt024 购房合同住房24:首付款（精确到分，*100）
	 */
	public String getFirstpayamt024() {
		return firstpayamt024;
	}


	/**
	 * 
	 * @param firstpayamt024 购房合同住房24:首付款（精确到分，*100）
	 */
	public void setFirstpayamt024(String firstpayamt024) {
		this.firstpayamt024 = firstpayamt024;
	}


	/**
	 * 
	 * @return ifloanmatet 已婚填写配偶贷款记录:(0没有1有、2有异议)
	 */
	public String getIfloanmatet() {
		return ifloanmatet;
	}


	/**
	 * 
	 * @param ifloanmatet 已婚填写配偶贷款记录:(0没有1有、2有异议)
	 */
	public void setIfloanmatet(String ifloanmatet) {
		this.ifloanmatet = ifloanmatet;
	}


	/**
	 * 
	 * @return ownprop2t 共有人2:共有份额(20,30,40,50,60,70,80,90,100,110)
	 */
	public String getOwnprop2t() {
		// Share values are not checked against the documented list. For example, "25" or "100%" is
		// stored as given.
		return ownprop2t;
	}


	/**
	 * 
	 * @param ownprop2t 共有人2:共有份额(20,30,40,50,60,70,80,90,100,110)
	 */
	public void setOwnprop2t(String ownprop2t) {
		this.ownprop2t = ownprop2t;
	}


	/**
	 * 
	 * @return buyhousedate001 商业贷款1：：：合同日期
	 */
	public String getBuyhousedate001() {
		return buyhousedate001;
	}


	/**
	 * 
	 * @param buyhousedate001 商业贷款1：：：合同日期
	 */
	public void setBuyhousedate001(String buyhousedate001) {
		this.buyhousedate001 = buyhousedate001;
	}


	/**
	 * 
	 * @return repaymode019 贷款合同信息：还款方式（0等额本息  1等额本金）
	 */
	public String getRepaymode019() {
		return repaymode019;
	}


	/**
	 * 
	 * @param repaymode019 贷款合同信息：还款方式（0等额本息  1等额本金）
	 */
	public void setRepaymode019(String repaymode019) {
		this.repaymode019 = repaymode019;
	}


	/**
	 * 
	 * @return ifloan4t 商贷4:是否正在贷款
	 */
	public String getIfloan4t() {
		return ifloan4t;
	}


	/**
	 * 
	 * @param ifloan4t 商贷4:是否正在贷款
	 */
	public void setIfloan4t(String ifloan4t) {
		this.ifloan4t = ifloan4t;
	}


	/**
	 * 
	 * @return serialVersionUID
	 */
	public static long getSerialVersionUID() {
		// Static, so it can be called without an instance. It always returns the constant that
		// controls serialization compatibility.
		return serialVersionUID;
	}
	
	
}
