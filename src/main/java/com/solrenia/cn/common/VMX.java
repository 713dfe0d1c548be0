/*
 * Holds the app's shared constants and a little global state: request URLs built from one server
 * base, storage folder names, the login token and flag, and a helper that makes a six-digit
 * numeric string. Everything is static, so every class reads and writes the same Token and
 * Login_State.
 */
package com.solrenia.cn.common;

import android.os.Environment;

import java.util.Random;

public class VMX {
	/**
	 * Every request URL below, and GOODS_VIEW, is this base plus a relative script path, so
	 * pointing the app at another server means changing only this string.
	 */
	public static final String DEFAULT_IP = "http://www.app-server.example/app/";
	public static final String REGISTER = DEFAULT_IP + "login/register.php";
	public static final String LOGIN = DEFAULT_IP + "login/login.php";
	public static final String SMSCODE = DEFAULT_IP + "code/smsCode.php";
	public static final String FORGETPWD = DEFAULT_IP + "login/forgetPwd.php"; 
	public static final String GETBASEDATA= DEFAULT_IP + "basedata/getSearch.php"; 
	public static final String PERIODICALS= DEFAULT_IP + "basedata/getPeriodicals.php"; //最新期刊
	public static final String PROGRAMME= DEFAULT_IP + "goods/queryGoods.php"; //设计案列
	public static final String VOICE= DEFAULT_IP + "goods/queryVoice.php"; //语音导览
	public static final String UPDATEPWD= DEFAULT_IP + "user/updatePwd.php"; 
	public static final String COLLECTENGINES= DEFAULT_IP + "user/collectEngines.php"; //收藏案列
	public static final String COLLECTGOODS= DEFAULT_IP + "user/collectGoods.php"; //收藏商品
	public static final String QUERYVOICE= DEFAULT_IP + "goods/queryVoice.php"; 
	public static final String QUERYENGINES= DEFAULT_IP + "goods/queryEngines.php"; 
	public static final String QUERYGOODS= DEFAULT_IP + "goods/queryGoods.php"; 
	public static final String BOUTIQUE = DEFAULT_IP + "goods/queryAll.php"; //精品乐购 
	public static final String GETUSERINFO = DEFAULT_IP + "user/getUserInfo.php"; // 得到用户信息
	public static final String UPDATEUSERINFO = DEFAULT_IP + "user/updateUserInfo.php"; //更新用户信息
	public static final String UPLOADHEAD = DEFAULT_IP + "user/uploadHead.php"; //上传头像
	public static final String COLLECT = DEFAULT_IP + "user/collect.php"; //收藏和取消收藏
	public static final String COMMON = DEFAULT_IP + "common/job.php"; //公用  
	
	
	/**
	 * Shared by the whole app; it starts empty and not logged in until some caller assigns the
	 * values.
	 */
	public static String Token = "";
	public static boolean Login_State = false;
	
	public static final String PATH = "Solrenia/"; // 项目目录
	public static final String HEADPATH = "headPics/"; // 头像目录
	public static final String IMAGPATH = "images/"; // 图片目录
	public static final String STOREPATH = "/solreniaPics/"; // 磁盘目录
	public static final String THUMBPATH = "/solreniaPics/thumbPics/"; // 磁盘缩略图存储目录
	/**
	 * Evaluated once when the class loads, giving the external storage root followed by
	 * "/Solrenia/".
	 */
	public static final String LOCAL_PATH = Environment.getExternalStorageDirectory() + "/" + PATH; // 项目目录

	public static final String GOODS_VIEW = DEFAULT_IP + "goods/view/";

	
	
	
	
	/**
	 * Builds the string one digit at a time: each pass takes a random int's absolute value modulo
	 * 10 and adds it to '0', so a draw of -1234567 yields '7'; the loop stops at six characters
	 * and keeps leading zeros, so "042917" can occur.
	 */
	public static String getRandomSix() {
		Random rd=new Random();
		String n="";
		do{
		n+=(char)(Math.abs(rd.nextInt())%10+'0');
		}
		while(n.length()<6);
		return n;
		}
}
