/*
 * Serializable holder for one coal index name and its sub-items. Each ItemsBean carries a
 * read-only id and text plus a mutable show value that a list uses for the current selection
 * position. items stays null when no list was set, so callers must check it before iterating.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 煤炭指标及其分项（发布供求第二步选择指标用）
 */
public class CoalIndexItemListBean implements Serializable {

    private static final long serialVersionUID = 3349128507716254873L;
    /**
     * 煤炭指标名称
     */
    private String coalIndex;
    /**
     * 煤炭指标分项数据
     */
    private List<ItemsBean> items;

    public String getCoalIndex() {
        return coalIndex;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 煤炭指标的一个分项
     */
    public static class ItemsBean implements Serializable {

        private static final long serialVersionUID = -6211475893085210347L;
        /**
         * 分项id
         */
        private int id;
        /**
         * 分项内容
         */
        private String item;
        /**
         * 当前选中的分项位置（列表显示用）
         */
        private int show;

        public int getId() {
            return id;
        }

        public String getItem() {
            return item;
        }

        public int getShow() {
            return show;
        }

        /**
         * show is the only mutable field, so selection state can change on an item that is shared
         * with other holders.
         */
        public void setShow(int show) {
            this.show = show;
        }
    }
}
