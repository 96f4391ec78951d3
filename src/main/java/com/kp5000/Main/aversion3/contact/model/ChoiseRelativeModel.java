/*
 * Serializable description of a chosen relative; AddRelativeAct reads it from the "obj" intent
 * extra.
 */
package com.kp5000.Main.aversion3.contact.model;

import java.io.Serializable;

public class ChoiseRelativeModel implements Serializable{
    public String seniority;
    public String id;
    public String name;
    public String sex;
    public String superId;
}
