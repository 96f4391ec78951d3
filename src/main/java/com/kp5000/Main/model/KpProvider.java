/*
 * Serializable payload of description, pay id, amount, body and subject, all strings.
 */
package com.kp5000.Main.model;

import java.io.Serializable;

public class KpProvider implements Serializable {
    private static final long serialVersionUID = 7265260101626901840L;

    public String discribe;

    public String payId;

    public String amount;

    public String body;

    public String subject;

}
