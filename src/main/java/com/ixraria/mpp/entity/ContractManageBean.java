/*
 * Builds a public shared list, SELFSUPPORT, of four instances with the same title string, once
 * when the class is first initialized.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractManageBean implements Serializable {

    /**
     * Static and not final, so any code can change or replace it and all readers see the change.
     * Static fields are not written when an instance is serialized.
     */
    public static List<ContractManageBean> SELFSUPPORT = new ArrayList<ContractManageBean>();
    private static final long serialVersionUID = 8108453432816584129L;

    private String fTitle;

    public String getfTitle() {
        return fTitle;
    }

    public void setfTitle(String fTitle) {
        this.fTitle = fTitle;
    }

    static {
        ContractManageBean bean1 = new ContractManageBean("标题");
        SELFSUPPORT.add(bean1);
        ContractManageBean bean2 = new ContractManageBean("标题");
        SELFSUPPORT.add(bean2);
        ContractManageBean bean3 = new ContractManageBean("标题");
        SELFSUPPORT.add(bean3);
        ContractManageBean bean4 = new ContractManageBean("标题");
        SELFSUPPORT.add(bean4);
    }

    private ContractManageBean(String fTitle) {
        this.fTitle = fTitle;
    }


}
