/*
 * Supplies the account-closing variant of the parent withdrawal screen: a title plus three
 * six-entry arrays of reason names, reason codes and business codes, lined up by position, so 离退休
 * sits with reason 10 and TQ017.
 */
package com.melriza.nkgjj.ui.ywbl;

/**
 * 销户提取（审核类）: the TqywJzfjtqActivity flow with the account-closing reasons of
 * BaseActivity.drawReasonCode.
 */
public class TqywXhtqActivity extends TqywJzfjtqActivity {

    @Override
    protected String getTitleText() {
        return "销户提取";
    }

    @Override
    protected String[] getReasonNames() {
        return new String[]{"非本市户口调离本市", "户口迁移", "出国定居", "丧失劳动能力解除劳动关系", "离退休",
                "失业两年，男满50周岁，女满45周岁"};
    }

    @Override
    protected String[] getReasonCodes() {
        return new String[]{"12", "20", "13", "14", "10", "17"};
    }

    @Override
    protected String[] getBusinessCodes() {
        return new String[]{"TQ013", "TQ014", "TQ015", "TQ016", "TQ017", "TQ018"};
    }
}
