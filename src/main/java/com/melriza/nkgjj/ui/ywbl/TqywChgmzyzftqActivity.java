/*
 * Reuses the construction withdrawal flow for loan repayment, swapping only the title and the
 * three reason tables.
 */
package com.melriza.nkgjj.ui.ywbl;

/**
 * 偿还购买自住住房贷款提取（审核类）: the TqywJzfjtqActivity flow with the loan-repayment reasons of
 * BaseActivity.drawReasonCode.
 */
public class TqywChgmzyzftqActivity extends TqywJzfjtqActivity {

    @Override
    protected String getTitleText() {
        return "偿还住房贷款提取";
    }

    @Override
    protected String[] getReasonNames() {
        // The three arrays are read by the same spinner position: position 1 gives 偿还商贷, code "02"
        // and business code "TQ008".
        return new String[]{"偿还公贷", "偿还商贷", "偿还组合贷"};
    }

    @Override
    protected String[] getReasonCodes() {
        return new String[]{"05", "02", "03"};
    }

    @Override
    protected String[] getBusinessCodes() {
        return new String[]{"TQ007", "TQ008", "TQ012"};
    }
}
