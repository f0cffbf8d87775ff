/*
 * Pairs BaseEntity's inherited fields with a nested D holding isAddStarValue and is_up.
 * AddYinData.D has the same shape but is a separate type, so the two cannot be assigned to each
 * other.
 */
package com.briterex.hanju.entity;

public class AddStarValueData extends BaseEntity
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
        return "AddStarValueData{" +
                "d=" + d +
                '}';
    }

    /**
     * Its toString renders both ints, and the outer toString embeds it, so logging the wrapper
     * shows d's values but not s or err_str.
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
        public String toString()
        {
            return "D{" +
                    "isAddStarValue=" + isAddStarValue +
                    ", is_up=" + is_up +
                    '}';
        }
    }
}
