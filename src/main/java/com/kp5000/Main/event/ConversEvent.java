/*
 * Bean of a title, count, checked state and user id behind getters and setters; with no
 * constructor, count and userId start null and checked false.
 */
package com.kp5000.Main.event;

public class ConversEvent {

    private String title;
    private Integer count;
    private boolean checked;
    private Integer userId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the boxed value, so unboxing it into an int before setCount is called throws
     * NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
