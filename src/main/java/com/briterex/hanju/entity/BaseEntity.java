/*
 * Base for the response wrappers: a public int s, an error string and an untyped tag, each with a
 * getter and setter. Subclasses add their own payload field next to these.
 */
package com.briterex.hanju.entity;

public class BaseEntity {
    public int s;
    public String err_str;

    /**
     * Untyped slot for caller data; toString prints it through the object's own toString.
     */
    public Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getErr_str() {
        return err_str;
    }

    public void setErr_str(String err_str) {
        this.err_str = err_str;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "s=" + s +
                ", err_str='" + err_str + '\'' +
                ", tag=" + tag +
                '}';
    }
}
