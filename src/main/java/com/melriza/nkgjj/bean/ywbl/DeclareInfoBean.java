/*
 * Holds seventeen string fields of one record behind plain getters and setters and supports Java
 * serialization. No method validates, copies or derives anything, so each getter returns exactly
 * what the matching setter last stored, or null if it was never set. With only String fields, the
 * default serialization mechanism writes and restores every one of them. The only logic is the
 * string rendering in toString.
 */
package com.melriza.nkgjj.bean.ywbl;

import java.io.Serializable;

public class DeclareInfoBean implements Serializable {

    /**
     * Fixing the serial version keeps streams written by one build readable by another after the
     * fields change. Compatibility must then be judged by hand, since the JVM no longer detects
     * changes through a computed id. A field added later reads back as null from older streams,
     * while changing a field's type is an incompatible change under the serialization rules.
     */
    private static final long serialVersionUID = 1L;
    private String sbzt;
    private String flowid;
    private String jglx;
    private String zdjgmc;
    private String wtlcmc;
    private String zdjg;
    private String rwlx;
    private String sbrzh;
    private String wtslh;
    private String sbrzjhm;
    private String title;
    private String sbh;
    private String flowName;
    private String wtlcbh;
    private String cjsj;
    private String hxslh;
    private String stepid;

    public String getZdjg() {
        return zdjg;
    }

    public void setZdjg(String zdjg) {
        this.zdjg = zdjg;
    }

    public String getStepid() {
        return stepid;
    }

    public void setStepid(String stepid) {
        this.stepid = stepid;
    }

    public String getSbzt() {
        return sbzt;
    }

    public void setSbzt(String sbzt) {
        this.sbzt = sbzt;
    }

    public String getFlowid() {
        return flowid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public String getJglx() {
        return jglx;
    }

    public void setJglx(String jglx) {
        this.jglx = jglx;
    }

    public String getWtlcmc() {
        return wtlcmc;
    }

    public void setWtlcmc(String wtlcmc) {
        this.wtlcmc = wtlcmc;
    }

    public String getRwlx() {
        return rwlx;
    }

    public void setRwlx(String rwlx) {
        this.rwlx = rwlx;
    }

    public String getSbrzh() {
        return sbrzh;
    }

    public void setSbrzh(String sbrzh) {
        this.sbrzh = sbrzh;
    }

    public String getWtslh() {
        return wtslh;
    }

    public void setWtslh(String wtslh) {
        this.wtslh = wtslh;
    }

    public String getSbrzjhm() {
        return sbrzjhm;
    }

    public void setSbrzjhm(String sbrzjhm) {
        this.sbrzjhm = sbrzjhm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSbh() {
        return sbh;
    }

    public void setSbh(String sbh) {
        this.sbh = sbh;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getWtlcbh() {
        return wtlcbh;
    }

    public void setWtlcbh(String wtlcbh) {
        this.wtlcbh = wtlcbh;
    }

    public String getZdjgmc() {
        return zdjgmc;
    }

    public void setZdjgmc(String zdjgmc) {
        this.zdjgmc = zdjgmc;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getHxslh() {
        return hxslh;
    }

    public void setHxslh(String hxslh) {
        this.hxslh = hxslh;
    }

    @Override
    public String toString() {
        // Lists the fields in accessor order rather than declaration order: zdjg and stepid come
        // first, and zdjgmc appears after wtlcbh. Each value is wrapped in single quotes, and a
        // null field prints as 'null'. Any field added to the class has to be added here by hand
        // to appear in the output.
        return "DeclareInfoBean{" +

                ", zdjg='" + zdjg + '\'' +
                ", stepid='" + stepid + '\'' +
                ", sbzt='" + sbzt + '\'' +
                ", flowid='" + flowid + '\'' +
                ", jglx='" + jglx + '\'' +
                ", wtlcmc='" + wtlcmc + '\'' +
                ", rwlx='" + rwlx + '\'' +
                ", sbrzh='" + sbrzh + '\'' +
                ", wtslh='" + wtslh + '\'' +
                ", sbrzjhm='" + sbrzjhm + '\'' +
                ", title='" + title + '\'' +
                ", sbh='" + sbh + '\'' +
                ", flowName='" + flowName + '\'' +
                ", wtlcbh='" + wtlcbh + '\'' +
                ", zdjgmc='" + zdjgmc + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", hxslh='" + hxslh + '\'' +
                '}';
    }
}
