/*
 * Sponsor list response that does not extend BaseResult, so it has only rstCode and rstMsg and no
 * isRequestSuccess check.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class SponsorResult {
	public Integer rstCode;
	public String rstMsg;
	public List<Sponsor> list;

	public class Sponsor {
		public Integer id;
		public String name;
		public String imgUrl;
		public String website;
		public Integer sort;
	}
}
