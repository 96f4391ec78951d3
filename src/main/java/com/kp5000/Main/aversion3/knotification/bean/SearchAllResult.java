/*
 * Search response built on BaseResult: a server time string plus matched member and post lists.
 */
package com.kp5000.Main.aversion3.knotification.bean;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class SearchAllResult extends BaseResult {

    public String serverTimeX;
    public List<SearchMemberBean> memberList;
    public List<SearchCardListBean> cardList;
}
