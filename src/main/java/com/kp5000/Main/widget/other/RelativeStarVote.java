package com.kp5000.Main.widget.other;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

/**
 * Vote result for a star: id, note, head image, first and last name, points, and a list of single
 * entries with their own points.
 */
public class RelativeStarVote extends BaseResult {

    /**
     * Static, so entries need no enclosing result.
     */
    public static class StarVoteList{
        public String starSingleId;
        public String starSingleName;
        public String starSinglePoint;
    }

    /**
     * Creates a blank entry; unlike an inner-class factory, it does not tie the entry to this
     * result.
     */
    public StarVoteList newOnePersonList() {
        StarVoteList bean = new StarVoteList();
        return bean;
    }

    public String starId;
    public String starNote;
    public String starHeadImg;
    public String starFname;
    public String starLname;
    public String starPoint;

    /**
     * Public, yet also exposed through getList and setList.
     */
    public List<StarVoteList> list;


    public List<StarVoteList> getList() {
        return list;
    }

    public void setList(List<StarVoteList> list) {
        this.list = list;
    }
}
