package com.base.library.net;

/**
 * Web pages that the help screens open; they are the pages ApiConfig names.
 */
public class CommonUrl {

    public static final String HELP_USER_AGREEMENT = ApiConfig.POLICY_URL;
    public static final String HELP_PRIVATE_AGREEMENT = ApiConfig.PRIVACY_URL;
    public static final String HELP_SIGN_DETAIL = ApiConfig.INTEGRAL_URL;
    public static final String HELP_AND_FEEDBACK = ApiConfig.FEEDBACK_URL;
}
