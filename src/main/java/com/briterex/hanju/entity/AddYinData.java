/*
 * Same layout as AddStarValueData: BaseEntity's fields plus a nested D with isAddStarValue and
 * is_up. It is a separate type, so code written for one cannot take the other.
 */
package com.briterex.hanju.entity;

public class AddYinData extends BaseEntity
{
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "AddYinData{" +
                "d=" + d +
                '}';
    }

    /**
     * Both ints default to 0 when never set, and the outer toString embeds this D's output while
     * skipping the inherited fields.
     */
    public static class D
    {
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

        @Override
        public String toString() {
            return "D{" +
                    "isAddStarValue=" + isAddStarValue +
                    ", is_up=" + is_up +
                    '}';
        }
    }
}
