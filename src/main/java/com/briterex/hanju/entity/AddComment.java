/*
 * Pairs BaseEntity's status and error fields with a nested D holding commid and two int flags. The
 * flags share their names with AddStarValueData.D, but the types are distinct, so each must be
 * read through its own class.
 */
package com.briterex.hanju.entity;

public class AddComment extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "AddComment{" +
                "d=" + d +
                '}';
    }

    /**
     * Static nested, so it can be built without an outer instance. The outer toString shows only
     * d, leaving out the inherited s, err_str and tag.
     */
    public static class D {
        int commid;
        int isAddStarValue;
        int is_up;

        public int getIsAddStarValue() {
            return isAddStarValue;
        }

        public void setIsAddStarValue(int isAddStarValue) {
            this.isAddStarValue = isAddStarValue;
        }

        public int getIs_up() {
            return is_up;
        }

        public void setIs_up(int is_up) {
            this.is_up = is_up;
        }

        public int getCommid() {
            return commid;
        }

        public void setCommid(int commid) {
            this.commid = commid;
        }

        @Override
        public String toString() {
            return "D{" +
                    "commid=" + commid +
                    ", isAddStarValue=" + isAddStarValue +
                    ", is_up=" + is_up +
                    '}';
        }
    }
}
