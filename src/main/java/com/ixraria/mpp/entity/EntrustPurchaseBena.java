/*
 * Keeps a public shared list, SELFSUPPORT, of four instances that each carry the same title
 * string, built once at class initialization.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntrustPurchaseBena implements Serializable {
    public static List<EntrustPurchaseBena> SELFSUPPORT = new ArrayList<EntrustPurchaseBena>();
    private static final long serialVersionUID = 8059925329241497484L;

    private String fTitle;

    public String getfTitle() {
        return fTitle;
    }

    public void setfTitle(String fTitle) {
        this.fTitle = fTitle;
    }

    static {
        // Static initializers run in text order, so SELFSUPPORT is already an empty ArrayList here
        // before the four adds.
        EntrustPurchaseBena bean = new EntrustPurchaseBena("标题");
        SELFSUPPORT.add(bean);
        EntrustPurchaseBena bean1 = new EntrustPurchaseBena("标题");
        SELFSUPPORT.add(bean1);
        EntrustPurchaseBena bean2 = new EntrustPurchaseBena("标题");
        SELFSUPPORT.add(bean2);
        EntrustPurchaseBena bean3 = new EntrustPurchaseBena("标题");
        SELFSUPPORT.add(bean3);
    }

    /**
     * Private, so code outside this class cannot construct instances with new.
     */
    private EntrustPurchaseBena(String fTitle) {
        this.fTitle = fTitle;
    }


}
