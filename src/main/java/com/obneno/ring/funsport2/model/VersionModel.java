/*
 * Plain holder for a var_value string and an ext1 string. ApiService.checkNewVersion returns a
 * list of these inside its ResponseObject.
 */
package com.obneno.ring.funsport2.model;

public class VersionModel {

    private String ext1;
    private String var_value;

    public VersionModel() {
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getVar_value() {
        return var_value;
    }

    public void setVar_value(String var_value) {
        this.var_value = var_value;
    }
}
