package com.melriza.nkgjj.bean.dk;

import java.io.Serializable;

/**
 * One step of the loan approval timeline: its id (ordered) and its name.
 */
public class DkjdcxBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String apprflagID;
    private String apprflagMSG;

    public String getApprflagID() {
        return apprflagID;
    }

    public void setApprflagID(String apprflagID) {
        this.apprflagID = apprflagID;
    }

    public String getApprflagMSG() {
        return apprflagMSG;
    }

    public void setApprflagMSG(String apprflagMSG) {
        this.apprflagMSG = apprflagMSG;
    }
}
