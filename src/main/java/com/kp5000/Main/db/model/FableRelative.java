/*
 * Maps kp_fable_relative rows and also holds static lookup tables. Four parallel arrays with
 * matching indexes feed three maps keyed by relative name, which give that name's code, sex and
 * image resource.
 */
package com.kp5000.Main.db.model;

import com.kp5000.Main.R;
import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.util.HashMap;
import java.util.Map;

@DBTable("kp_fable_relative")
public class FableRelative extends Model {

	private static final long serialVersionUID = -3864174155338312064L;
	
	public static final Map<String, String> sNameCodeMaps;
	public static final Map<String, String> sNameSexMaps;
	public static final Map< String, Integer> sNameIamges;
	/**
	 * Index i here lines up with index i in sImage, sCodes and sSex, so all four must keep the
	 * same length and order.
	 */
	public static final String[] sRelativeNames = new String[] {"父亲", "母亲", "丈夫", "妻子", 
		"兄弟", "姐妹", "儿子", "女儿"};
	
	public static final int[] sImage = new int[] {R.drawable.up_ml_img, R.drawable.up_fm_img, R.drawable.sp_ml_img, 
		R.drawable.sp_fm_img, R.drawable.ts_ml_img, R.drawable.ts_fm_img, R.drawable.dn_ml_img, R.drawable.dn_fm_img};
	
	public static final String[] sCodes = new String[] {
		"up-ml", "up-fm", "sp-ml", "sp-fm", "ts-ml", "ts-fm", "dn-ml", "dn-fm"
	};
	
	public static final String[] sSex = new String[] {
		"male", "female", "male", "female", "male", "female", "male", "female"
	};
	
	static {
		// This block runs after the four arrays above are initialized, because static initializers
		// run in textual order. The loop is bounded by the length of sRelativeNames; for i = 0,
		// "父亲" maps to "up-ml", "male" and R.drawable.up_ml_img.
		sNameCodeMaps = new HashMap<String, String>();
		sNameSexMaps = new HashMap<String, String>();
		sNameIamges = new HashMap<String, Integer>();
		for (int i=0; i<sRelativeNames.length; i++) {
			sNameCodeMaps.put(sRelativeNames[i], sCodes[i]);
			sNameSexMaps.put(sRelativeNames[i], sSex[i]);
			sNameIamges.put(sRelativeNames[i], sImage[i]);
		}
	}

	@DBColumn(type = Type.INTEGER)
	public Integer ownerMemberId;
	
	@DBColumn(pkey = true, type = Type.INTEGER)
	public Integer id;
	
	@DBColumn(type = Type.INTEGER)
	public Integer relationDegree;
	
	@DBColumn(type = Type.STRING)
	public String relativeName;
	
	@DBColumn(type = Type.STRING)
	public String nickName;
}
