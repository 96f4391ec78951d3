/*
 * Serializable holder of one contact's first name, last name and phone number, with no validation
 * or formatting.
 */
package com.kp5000.Main.retrofit.model;

import java.io.Serializable;

public class ContactAddress implements Serializable {
    private static final long serialVersionUID = -4512426001303848182L;

    public String firstName;
    public String lastName;
    public String phoneNum;
}
