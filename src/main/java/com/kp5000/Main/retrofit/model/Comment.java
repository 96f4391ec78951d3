/*
 * Holds one reply in a thread: its text and ids, plus the name and id of the replying member and
 * of the member replied to.
 */
package com.kp5000.Main.retrofit.model;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long serialVersionUID = 4784066279981054723L;

    public Integer id;
    public String content;
    public Integer commentId;
    public String oMbName;//原姓名
    public Integer oMbId;
    public String bMbName;//被回复的姓名
    public Integer bMbId;

}
