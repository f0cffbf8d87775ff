/*
 * Response wrapper whose D holds a list of BaiduWpInfo; toString prints d and the list, but not
 * the inherited status fields.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;

import java.util.List;

public class DiskListData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "DiskListData{" +
                "d=" + d +
                '}';
    }

    /**
     * The list starts null and getData returns it unchanged, so callers must check it before
     * iterating.
     */
    public static class D {
        List<BaiduWpInfo> data;
        public List<BaiduWpInfo> getData() {
            return data;
        }

        public void setData(List<BaiduWpInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "D{" +
                    "data=" + data +
                    '}';
        }
    }
}
