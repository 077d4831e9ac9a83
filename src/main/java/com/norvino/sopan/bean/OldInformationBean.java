package com.norvino.sopan.bean;

/** Client information given with an earlier order. */
public class OldInformationBean {
    public String name;
    public String age;
    public String sex;
    public String emergencyContactPerson;
    public String emergencyContactPersonRelation;
    public String emergencyContactPersonPhone;
}
