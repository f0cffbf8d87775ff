/*
 * Holds a search response whose payload groups four independent result lists of different element
 * types.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.List;

public class SearchList extends BaseEntity {
    private SearchListD d;

    /**
     * Never returns null: a missing payload is replaced by an empty SearchListD kept in the field,
     * so callers can chain into it, though each list inside may still be null.
     */
    public SearchListD getD() {
        if (d == null) {
            d = new SearchListD();
        }
        return d;
    }

    public void setD(SearchListD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "SearchList{" +
                "d=" + d +
                '}';
    }

    /**
     * None of the getters here default a list, unlike the outer getD.
     */
    public static class SearchListD {
        List<BaiduWpInfo> disk;
        private List<PLookActor> star;
        private List<MovieInfo> data;
        List<OSTInfo> ost;

        public List<BaiduWpInfo> getDisk() {
            return disk;
        }

        public void setDisk(List<BaiduWpInfo> disk) {
            this.disk = disk;
        }

        public List<OSTInfo> getOst() {
            return ost;
        }

        public void setOst(List<OSTInfo> ost) {
            this.ost = ost;
        }

        public List<MovieInfo> getData() {
            return data;
        }

        public void setData(List<MovieInfo> data) {
            this.data = data;
        }

        public List<PLookActor> getStar() {
            return star;
        }

        public void setStar(List<PLookActor> star) {
            this.star = star;
        }

        @Override
        public String toString() {
            return "SearchListD{" +
                    "star=" + star +
                    ", data=" + data +
                    '}';
        }
    }

}
