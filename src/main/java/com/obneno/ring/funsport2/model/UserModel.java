/*
 * Gson fills the private fields straight from the backend's JSON by matching each field name to a
 * JSON key, so the snake_case names must stay as they are. The class has only getters, and
 * LoginHelper extends it with the token.
 */
package com.obneno.ring.funsport2.model;

/**
 * The user as the backend returns it; every field is a string, as Gson reads it.
 */
public class UserModel {
    private String user_id;
    private String nick_name;
    private String sex;
    private String age;
    private String height;
    private String weight;
    private String steps;
    private String unit;
    private String header_img;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getSteps() {
        return steps;
    }

    public String getUnit() {
        return unit;
    }

    public String getHeader_img() {
        return header_img;
    }
}
