/*
 * Holds the server addresses and one shared instance of each API client. baseUrl is fixed once at
 * class load: the backend.url system property plus "app" if set; otherwise the stored
 * isOfficialServerPath flag (default true) picks the first address, and failing that
 * isTestServer16 (default true) picks between the other two.
 */
package com.kp5000.Main.api;

import com.kp5000.Main.App;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.face.GroupAPI;
import com.kp5000.Main.api.face.HometownAPI;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.face.MemberAIP;
import com.kp5000.Main.api.face.OrderAPI;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.utils.SharedPrefUtil;

public class APIFactory {

	/**
	 * 基础URL (the setting backend.url, when given, points it at the backends' stand-in)
	 */
	public static String baseUrl = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "app" : SharedPrefUtil.getInstance(App.getAppContext()).getBoolean("isOfficialServerPath", true)?"https://api.app.example/app":SharedPrefUtil.getInstance(App.getAppContext()).getBoolean("isTestServer16", true)?"http://192.168.0.30:8080/app":"http://192.168.0.118:18080/app";

	/**
	 * 测试服URL, set by ChangeServerAct
	 */
	public static String testUrl;

	/**
	 * Follows the same backend.url rule but otherwise uses one fixed address and ignores the
	 * stored flags.
	 */
	public static String remoteBaseUrl = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "app" : "https://api.service.example/app";

	
	/**
	 * Created once at class load and final, so every caller shares these instances.
	 */
	public final static MemberAIP memberApi = new MemberAIP();
	
	public final static ContactAPI contactApi = new ContactAPI();
	
	public final static HometownAPI hometownApi = new HometownAPI();
	
	public final static InfoAPI infoApi = new InfoAPI();
	
	public final static StationAPI stationApi = new StationAPI();
	
	public final static OrderAPI orderApi = new OrderAPI();
	
	public final static GroupAPI groupApi = new GroupAPI();
}
