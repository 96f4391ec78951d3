/*
 * Response of searchAlbum, adding the matching contacts as a list to the base result.
 */
package com.kp5000.Main.activity.photo.result;

import com.kp5000.Main.activity.photo.model.SearchContact;
import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

/**
 * 搜索联系人列表
 */
public class SearchContactResult extends BaseResult {
    public List<SearchContact> list;
}
