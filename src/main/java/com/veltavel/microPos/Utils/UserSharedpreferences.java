/*
 * Keeps the logged-in user's session in key-value preferences through SharepreferecesUtils. Login
 * and info responses are split into one string per key, read back by matching getters, and blanked
 * on logout. The function list is the one value stored as JSON: Gson writes it on login and parses
 * it back into FuncEntity objects on read. Each setter and its getter share one literal key, so
 * renaming a key on only one side makes reads miss what was written. Filter conditions, saved
 * login credentials and three push flags live in the same store; clearUserData blanks the string
 * values but leaves the boolean flags and the saved login name untouched.
 */
package com.veltavel.microPos.Utils;

import android.content.Context;

import com.veltavel.microPos.Entity.PersonCenterEntity.FuncEntity;
import com.veltavel.microPos.Entity.PersonCenterEntity.UserInfoEntity;
import com.veltavel.microPos.Entity.PersonCenterEntity.UserLoginEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserSharedpreferences
{

	/**
	 * 设置本地用户信息
	 * 
	 * @param context
	 * @param dataEntity
	 */
	public static void setUserLoginEntity(Context context, UserLoginEntity.DataEntity dataEntity)
	{
		// A null entity writes nothing, so values stored earlier stay in place.
		if (dataEntity != null)
		{
			// Writes go through the application context rather than the caller's own context.
			Context mContext = context.getApplicationContext();

			setUserStoreId(mContext, dataEntity.storeId);
			setUserStoreName(mContext, dataEntity.storeName);
			setUserUserId(mContext, dataEntity.userId);
			setUserUserName(mContext, dataEntity.userName);
			setUserReturnMain(mContext, dataEntity.returnMainUrl);
			setUserCustomerId(mContext, dataEntity.customerId);

			List<FuncEntity> user_fulFuncEntities = dataEntity.funcList;
			// An absent or empty function list skips the write, so a list saved by an earlier
			// login stays in place instead of being blanked.
			if (user_fulFuncEntities != null && user_fulFuncEntities.size() > 0)
			{
				Gson gson = new Gson();
				// Stored as a JSON array so getUserUserFuncList can parse it back with a TypeToken
				// for List<FuncEntity>.
				String funStr = gson.toJson(user_fulFuncEntities);
				setUserUserFuncList(mContext, funStr);
			}
		}
	}

	public static void setUserInfoEntity(Context context, UserInfoEntity.DataEntity dataEntity)
	{
		if (dataEntity != null)
		{
			Context mContext = context.getApplicationContext();

			setUserStoreLogo(mContext, dataEntity.storeLogo);
			setUserStoreUrl(mContext, dataEntity.storeUrl);
			setUserGold(mContext, dataEntity.gold);
			setUserCustomerH5PicUrl(mContext, dataEntity.customerH5PicUrl);
			setUserEmployeeLogo(context, dataEntity.employeeLogo);
		}
	}

	/**
	 * 清除本地用户信息
	 * 
	 * @param context
	 */
	public static void clearUserData(Context context)
	{
		// Each step blanks a different set of keys, so their order does not matter. Keys are
		// overwritten with empty strings rather than removed. getUserUserFuncList and
		// getUserCustomerId2Int treat that empty value as absent.
		Context mContext = context.getApplicationContext();
		clearUserLoginEntity(mContext);
		clearUserInfoEntity(mContext);
		clearUserLoginData(mContext);
		cleanFileterData(mContext);
	}

	private static void clearUserLoginEntity(Context mContext)
	{

		setUserStoreId(mContext, "");
		setUserStoreName(mContext, "");
		setUserUserId(mContext, "");
		setUserUserName(mContext, "");
		// An empty funcList makes getUserUserFuncList return null until the next login stores a
		// list.
		setUserUserFuncList(mContext, "");
		setUserReturnMain(mContext, "");
		setUserCustomerId(mContext, "");
	}

	private static void clearUserInfoEntity(Context mContext)
	{

		setUserStoreLogo(mContext, "");
		setUserStoreUrl(mContext, "");
		setUserGold(mContext, "");
		setUserCustomerH5PicUrl(mContext, "");
		setUserEmployeeLogo(mContext, "");
	}

	private static void clearUserLoginData(Context mContext)
	{

		// Only the password is blanked; the saved login name under user_name survives
		// clearUserData.
		setUserLoginPassword(mContext, "");
	}

	public static void setUserStoreId(Context context, String user_stroreId)
	{

		SharepreferecesUtils.setSharedPreferences(context,
				"storeId", user_stroreId);
	}

	public static void setUserStoreName(Context context, String storeName)
	{

		SharepreferecesUtils.setSharedPreferences(context,
				"storeName", storeName);
	}

	public static void setUserUserId(Context context, String user_userId)
	{

		SharepreferecesUtils.setSharedPreferences(context,
				"userId", user_userId);
	}

	public static void setUserUserName(Context context, String user_userName)
	{

		SharepreferecesUtils.setSharedPreferences(context,
				"userName", user_userName);
	}

	public static void setUserReturnMain(Context context, String returnMian)
	{

		// The key includes a trailing space, and getUserReturnMain reads the same spelling, so
		// both must change together.
		SharepreferecesUtils.setSharedPreferences(context,
				"returnMainUrl ", returnMian);
	}

	public static void setUserCustomerId(Context context, String customerId)
	{

		// As with returnMainUrl, the key's trailing space is matched in getUserCustomerId and must
		// stay in step with it.
		SharepreferecesUtils.setSharedPreferences(context,
				"customerId ", customerId);
	}

	public static void setUserUserFuncList(Context context, String user_funcList)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"funcList", user_funcList);
	}

	public static void setUserStoreLogo(Context context, String user_storeLogo)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"storeLogo", user_storeLogo);
	}

	public static void setUserStoreUrl(Context context, String user_storeUrl)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"storeUrl", user_storeUrl);
	}

	public static void setUserGold(Context context, String user_gold)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"gold", user_gold);
	}

	public static void setUserCustomerH5PicUrl(Context context, String user_customerH5PicUrl)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"customerH5PicUrl", user_customerH5PicUrl);
	}

	public static void setUserEmployeeLogo(Context context, String employeeLogo)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"employeeLogo", employeeLogo);
	}

	/**
	 * storeId 超市ID
	 * 
	 * @param context
	 */
	public static String getUserStoreId(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"storeId");
	}

	/**
	 * storeName 超市名称
	 * 
	 * @param context
	 */
	public static String getUserStoreName(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"storeName");
	}

	/**
	 * userId 员工ID
	 * 
	 * @param context
	 */
	public static String getUserUserId(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"userId");
	}

	/**
	 * userName 员工名称
	 * 
	 * @param context
	 */
	public static String getUserUserName(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"userName");
	}

	/**
	 * 功能列表，为空或解析失败时返回 null
	 * 
	 * @param context
	 * @return
	 */
	public static List<FuncEntity> getUserUserFuncList(Context context)
	{
		String funStr = SharepreferecesUtils.getSharedPreferences(context,
				"funcList");
		// A missing value, or the empty one written on logout, gives null rather than an empty
		// list, so callers must check for null.
		if (StringUtils.isEmpty(funStr))
		{
			return null;
		}
		try
		{
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// FuncEntity objects rather than plain maps.
			java.lang.reflect.Type listType = new TypeToken<List<FuncEntity>>()
			{
			}.getType();
			return gson.fromJson(funStr, listType);
		} catch (Exception e)
		{
			// A parse failure is only logged; the method then falls through to null, the same
			// result as an empty value.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * storeLogo 超市头像
	 * 
	 * @param context
	 */
	public static String getUserStoreLogo(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"storeLogo");
	}

	/**
	 * storeUrl 超市二维码
	 * 
	 * @param context
	 */
	public static String getUserStoreUrl(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"storeUrl");
	}

	/**
	 * gold 金币
	 * 
	 * @param context
	 */
	public static String getUserGold(Context context, String user_gold)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"gold");
	}

	/**
	 * customerH5PicUrl
	 * 
	 * @param context
	 */
	public static String getUserCustomerH5PicUrl(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"customerH5PicUrl");
	}

	/**
	 * 返回主页URL
	 * 
	 * @param context
	 */
	public static String getUserReturnMain(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"returnMainUrl ");
	}

	/**
	 * 获取customerId
	 * 
	 * @param context
	 */
	public static String getUserCustomerId(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"customerId ");
	}

	/**
	 * Returns 0 both when nothing is stored and when the text is not a decimal int. For example,
	 * "42" gives 42, "" gives 0, and "4a" or "9999999999" (beyond int range) give 0 after the
	 * exception is logged.
	 */
	public static int getUserCustomerId2Int(Context context)
	{
		int customerId = 0;
		String str_customerId = getUserCustomerId(context);
		if (StringUtils.isEmpty(str_customerId))
		{
			return customerId;
		}
		try
		{
			customerId = Integer.parseInt(str_customerId);
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return customerId;
	}

	/**
	 * 员工头像
	 * 
	 * @param context
	 */
	public static String getUserEmployeeLogo(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"employeeLogo");
	}

	/*********************************** 验证登录 ***************************************/

	public static void setUserLoginData(Context context, String userName,
			String userPassword)
	{
		// The name and password go under user_name and user_password, separate from the userName
		// key filled from the login response.
		Context mContext = context.getApplicationContext();
		setUserLoginName(mContext, userName);
		setUserLoginPassword(mContext, userPassword);
	}

	public static void setUserLoginName(Context context, String userName)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"user_name", userName);
	}

	public static void setUserLoginPassword(Context context, String userPassword)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"user_password", userPassword);
	}

	/**
	 * 登录员工Code
	 * 
	 * @param context
	 */
	public static String getUserLoginName(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"user_name");
	}

	/**
	 * UserPassword 登录员工密码
	 * 
	 * @param context
	 */
	public static String getUserLoginPassword(Context context)
	{
		return SharepreferecesUtils.getSharedPreferences(context,
				"user_password");
	}

	
	/**************************** RPTandMAS版块缓存筛选条件 **************************************************/
	/**
	 * 储存RPT||MAS 版块筛选条件
	 * @param context
	 * @param string
	 */
	public static void setFileterData(Context context,String string){
		// Both boards share this one key, so saving a filter for one replaces the other's. The
		// string's format is up to the caller.
		SharepreferecesUtils.setSharedPreferences(context, "RPTTIMECHOOSEENTITY", string);
	}

	/**
	 * 返回RPT||MAS 版块筛选条件
	 * @param context
	 */
	public static String getFileterData(Context context){
		return SharepreferecesUtils.getSharedPreferences(context, "RPTTIMECHOOSEENTITY");
	}
	
	/**
	 * 清空RPT||MAS 版块筛选条件
	 * @param context
	 */
	public static void cleanFileterData(Context context){
		// clearUserData calls this, so saved filters are blanked on logout too.
		SharepreferecesUtils.setSharedPreferences(context,
				"RPTTIMECHOOSEENTITY", "");
	}
	
	
	/**
	 * 是否接收线上推送消息 true 接收
	 * 
	 * @param context
	 * @param isPush
	 */
	public static void setOnlinePush(Context context, boolean isPush)
	{
		// Booleans go through a separate overload and are read back with getSharedPreferencesBool;
		// clearUserData does not touch these flags.
		SharepreferecesUtils.setSharedPreferences(context,
				"onlinePush", isPush);
	}

	public static boolean getOnlinePush(Context context)
	{
		return SharepreferecesUtils.getSharedPreferencesBool(context,
				"onlinePush");
	}

	/**
	 * 是否接收任务 true 接收
	 * 
	 * @param context
	 * @param isPush
	 */
	public static void setTaskPush(Context context, boolean isPush)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"taskPush", isPush);
	}

	public static boolean getTaskPush(Context context)
	{
		return SharepreferecesUtils.getSharedPreferencesBool(context,
				"taskPush");
	}

	/**
	 * 注册推送标签 true 已注册 || false 未注册
	 * 
	 * @param context
	 * @param isTags
	 */
	public static void setPushTags(Context context, boolean isTags)
	{
		SharepreferecesUtils.setSharedPreferences(context,
				"pushTags", isTags);
	}

	public static boolean getPushTags(Context context)
	{
		return SharepreferecesUtils.getSharedPreferencesBool(context,
				"pushTags");
	}

}
