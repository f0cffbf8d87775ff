/*
 * Adds a private nested payload holding one verify string to BaseEntity's fields. It does not
 * override toString, so printing it uses BaseEntity's form, which leaves out d.
 */
package com.briterex.hanju.entity;

public class CheckVerify  extends BaseEntity{

    private CheckVerifyD d;

    public CheckVerifyD getD() {
        return d;
    }

    public void setD(CheckVerifyD d) {
        this.d = d;
    }

    public static class CheckVerifyD{
        String verify;

        public String getVerify() {
            return verify;
        }

        public void setVerify(String verify) {
            this.verify = verify;
        }
    }
}
