/*
 * Serializable record of one question and its answer text, with a type, a numeric state and an id.
 */
package com.kp5000.Main.retrofit.model;

import java.io.Serializable;

public class Question implements Serializable {
    private static final long serialVersionUID = -974222549699475225L;

    public String ASK;
    public String ANSWER;
    public String type;
    public int STATE;
    public int ID;
}
