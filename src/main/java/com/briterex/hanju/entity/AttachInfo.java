/*
 * Holds an app name, a package name, an int check flag and a URL, and converts between that object
 * and JSON. jsonToAttachInfo reads org.json input, either a JSON string or an existing JSONObject.
 * AttachInfoToString writes with Gson, whose keys follow the field names, so its output uses
 * packageName, a key the reader also accepts. Serializable lets instances go wherever Java
 * serialization is used.
 */
package com.briterex.hanju.entity;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class AttachInfo implements Serializable
{
    String appname;
    String packageName;
    int ischeck;
    String appurl;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    /**
     * Never throws. A null argument, a non-JSON string or a type other than String or JSONObject
     * is swallowed, and any fields set before a failure stay set, so an all-unset result can mean
     * either nothing parsed or an empty input.
     */
    public static AttachInfo jsonToAttachInfo(Object object)
    {
        AttachInfo info = new AttachInfo();

        try
        {
            JSONObject obj = null;
            if(object instanceof String)
            {
                obj = new JSONObject(object.toString());
            }
            else
            {
                obj =(JSONObject)object;
            }

            if(!obj.isNull("appname"))
                info.setAppname(obj.getString("appname"));
            // package is read before packageName, so when both keys are present packageName wins;
            // for example, package a with packageName b leaves b.
            if(!obj.isNull("package"))
                info.setPackageName(obj.getString("package"));
            if(!obj.isNull("packageName"))
                info.setPackageName(obj.getString("packageName"));
            // getInt throws on a non-numeric ischeck, and that exception stops the rest of the
            // parse, so appurl stays null even if present.
            if(!obj.isNull("ischeck"))
                info.setIscheck(obj.getInt("ischeck"));
            if(!obj.isNull("appurl"))
                info.setAppurl(obj.getString("appurl"));

        }
        catch(Exception err)
        {

        }

        return info;
    }

    /**
     * Gson skips null fields by default, so an object with only appname set writes appname plus
     * ischeck, because the primitive 0 is always kept.
     */
    public static String AttachInfoToString(AttachInfo info)
    {
        Gson gson = new Gson();
        return gson.toJson(info);
    }

    @Override
    public String toString() {
        return "AttachInfo{" +
                "appname='" + appname + '\'' +
                ", packageName='" + packageName + '\'' +
                ", ischeck=" + ischeck +
                ", appurl='" + appurl + '\'' +
                '}';
    }
}
