/*
 * Holds one title string, plus a shared static SELFSUPPORT list that the static initializer fills
 * with four beans carrying the same title when the class first loads.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelevantContractBean implements Serializable {
	private static final long serialVersionUID = 195668300419955918L;
	private String fTitle;
    /**
     * Public, static and mutable: a change any caller makes is seen by every other caller.
     */
    public static List<RelevantContractBean> SELFSUPPORT = new ArrayList<>();

    public String getfTitle() {
        return fTitle;
    }

    public void setfTitle(String fTitle) {
        this.fTitle = fTitle;
    }

    static {
        RelevantContractBean bean = new RelevantContractBean("标题");
        SELFSUPPORT.add(bean);
        bean = new RelevantContractBean("标题");
        SELFSUPPORT.add(bean);
        bean = new RelevantContractBean("标题");
        SELFSUPPORT.add(bean);
        bean = new RelevantContractBean("标题");
        SELFSUPPORT.add(bean);
    }

    /**
     * Private, so only this class's static block builds the entries.
     */
    private RelevantContractBean(String fTitle) {
        this.fTitle = fTitle;
    }
}
