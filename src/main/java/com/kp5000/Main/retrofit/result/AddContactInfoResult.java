/*
 * Result of adding contact info, carrying one boxed contact id.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AddContactInfoResult extends BaseResult {

    public Integer contactId; //后台已经保存的联系人ID
}
