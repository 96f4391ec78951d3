/*
 * Result holding one person's head image, name and relative name, plus three KnowModel lists that
 * start empty, so callers can add without null checks.
 */
package com.kp5000.Main.aversion3.contact.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class KnowRelativeModel extends BaseResult{
    public String headImg;
    public String name;
    public String relativeName;
    public List<KnowModel>relativeList = new ArrayList<>();
    public List<KnowModel>friendList = new ArrayList<>();
    public List<KnowModel>generalList = new ArrayList<>();
}
