/*
 * Holds one external link: its url, a display name, an id string and a comment.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class OutUrlResult extends BaseResult {

    private static final long serialVersionUID = 4728169299683159913L;
    public String url;
    public String urlName;
    public String urlNo;
    public String comment;

}
