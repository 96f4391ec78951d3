/*
 * Response with a list of background music entries, each carrying a URL, title, default flag,
 * uploader fields, source and description.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class SacrificeMusicListResult extends BaseResult {

	private static final long serialVersionUID = -1772893636715064027L;

	public List<SacrificeMusic> list;

	/**
	 * A plain nested class with public fields that, unlike its sibling entry classes, does not
	 * declare Serializable.
	 */
	public static class SacrificeMusic{

		public Integer bgMusicId;

		public String bgMusicUrl;

		public String title;

		public Integer dfBgFlag;

		public Integer uploadMbId;

		public String uploadMbName;

		public String uploadDate;

		public String musicFrom;

		public String bgMusicDescribe;
	}
}
