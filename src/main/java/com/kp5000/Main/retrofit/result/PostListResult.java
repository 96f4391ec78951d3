/*
 * Wraps a list of Post models beside the BaseResult fields; the list is null until set.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.model.Post;

import java.util.List;

public class PostListResult extends BaseResult {

    private static final long serialVersionUID = -6069861896256635834L;
    public List<Post> list;
}
