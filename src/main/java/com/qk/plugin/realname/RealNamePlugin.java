/*
 * Enforces play-time limits for under-age players: callPlugin fetches a policy from the backend on
 * a worker thread. Depending on the channel-reported age and on whether the policy forces
 * verification, it checks the account's verified age, opens a verification dialog, or goes
 * straight to startRule. startRule uses the policy's holiday lists and the clock to decide whether
 * play is allowed now. If it is, a minute countdown starts through mHandler; if not, a blocking
 * dialog appears whose button logs the user out. The static activity, dialogLimitMsg and
 * releaseMin fields are shared by these static steps, and the "inPlugin" config value guards
 * against overlapping runs.
 */
package com.qk.plugin.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.changquuc.User;
import com.changquuc.entity.UserInfo;
import com.changquuc.net.Connect;
import com.changquuc.plugin.IPlugin;
import com.changquuc.utility.AppConfig;
import com.quickjoy.lib.jkhttp.Response;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNamePlugin implements IPlugin {

	private static final String TAG = "Plugin.RealName";
	private int funcType ;
	private UserInfo userInfo ;
	/**
	 * Raw array passed as the third callPlugin argument; element 0 is the UserInfo.
	 */
	private Object[] userInfoObject ;
	static AlertDialog.Builder builder ;
	private static String cacheDirPath = "";
	/**
	 * Blocking-dialog text taken from the policy's realname.loginTips; while it is null,
	 * showLimitDialog falls back to its built-in notice.
	 */
	public static String dialogLimitMsg ;
	/**
	 * Set on every callPlugin call and read by the static methods for UI work and dialogs, so they
	 * act on the most recent activity.
	 */
	static Activity activity ;
	public int time ;
	public int min ;
	/**
	 * Minutes left in the current countdown, overwritten by each countTime call.
	 */
	private static int releaseMin = 0 ;
	public static final int HANDLER_MESSAGE_STOP = 0;
	public static final int HANDLER_MESSAGE_CONTINUE = 1;
	public static final int HANDLER_MESSAGE_SHOW = 2;

	/**
	 * Created without an explicit looper, so it runs on the looper of the thread that initializes
	 * the class. CONTINUE carries the remaining minutes in arg1. SHOW and STOP both drop any
	 * pending CONTINUE first, so no later tick reschedules the countdown.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MESSAGE_CONTINUE: {
					countTime(msg.arg1);
					break;
				}
				case HANDLER_MESSAGE_SHOW: {
					mHandler.removeMessages(HANDLER_MESSAGE_CONTINUE);
					showLimitDialog(activity);
					break;
				}
				case HANDLER_MESSAGE_STOP: {
					mHandler.removeMessages(HANDLER_MESSAGE_CONTINUE);
					break;
				}
				default:
					break;
			}
		}
	};

    public RealNamePlugin() {
    }
    
    /*
     * 函数入口
     * @see com.changquuc.plugin.IPlugin#callPlugin(java.lang.Object)
     * int functypeid = 10087  
     * objects  0: activity 1: functype 2: Object[]，其中 0: userInfo
     */
    @Override
    public void callPlugin(Object ...objects) {
    	try{
	    	// A wrong argument layout makes these casts or index reads throw; the outer catch then
	    	// clears the guard flag.
	    	activity =  (Activity)objects[0];
	    	funcType = (Integer)objects[1] ;
	    	if(funcType == 10087)
	    	{
	    		
	    		// Re-entry guard: while an earlier run is in progress the value is "1" and this
	    		// call returns at once. The branches below set it back to "0" when they finish or
	    		// fail.
	    		if (AppConfig.getInstance().getConfigValue("inPlugin").equals("1")){
					Log.d(TAG, "call RealNamePlugin getConfigValue inPlugin:1");
					return;
				}else{
					AppConfig.getInstance().addConfigValue("inPlugin", "1");
					userInfoObject = (Object[]) objects[2];
	    			userInfo = (UserInfo)userInfoObject[0] ;
	    			final String age = userInfo.getAge();
	    			final String uid = userInfo.getUID() ;
	    			AppConfig.getInstance().addConfigValue("uid", uid);
					Log.d(TAG, "call RealNamePlugin uid:" + uid + "   age: "+ age);

	    			// The network call and JSON parsing run off the calling thread; dialogs are
	    			// later posted back through runOnUiThread.
	    			Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							//获取sdk后台策略配置
							try {
								Response res = Connect.getInstance().getRealNameConfigForPlugin( );

								if(res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK)
								{
									JSONObject response = new JSONObject(res.asString());
									/**
									 * switch为0时关闭防沉迷
									 */
									if (response.has("switch") && (response.getString("switch").equals("0"))){
										/**
										 * 关闭防沉迷
										 */
										AppConfig.getInstance().addConfigValue("inPlugin", "0");
									}else {


										String  mustRNCheck = response.getString("mustRNCheck") ;//是否强制验证
										String  dialogMsg = response.getString("inputrlTips") ;//提示框
										dialogLimitMsg = response.getJSONObject("realname").getString("loginTips") ;//拦截提示
										// 强制验证时走QuickSDK实名校验；未强制且渠道年龄在0到17岁之间时直接执行防沉迷控制

										if(Integer.valueOf(userInfo.getAge()) >= 18) {
											Log.d(TAG, "channel has  age >= 18  ");
											if(mustRNCheck.equals("1")) {
												Log.d(TAG, "force qk cert1");
												// Runs synchronously on this worker thread, so the
												// guard is cleared only after the check returns; any
												// dialog it opens runs on its own afterwards.
												verifyQKCert(uid,res,dialogMsg);
												AppConfig.getInstance().addConfigValue("inPlugin", "0");
											}else {
												AppConfig.getInstance().addConfigValue("inPlugin", "0");
											}
										}else if(Integer.valueOf(userInfo.getAge()) == -1){
											Log.d(TAG, "channel has  age = -1 ");
											if(mustRNCheck.equals("1")) {
												Log.d(TAG, "channel no age  ");
												Log.d(TAG, "force qk cert1");
												verifyQKCert(uid,res,dialogMsg);
												AppConfig.getInstance().addConfigValue("inPlugin", "0");
											}else {
												AppConfig.getInstance().addConfigValue("inPlugin", "0");
											}
										}
										else if(Integer.valueOf(userInfo.getAge()) >= 0 && Integer.valueOf(userInfo.getAge()) < 18 ) {
											Log.d(TAG, "channel has age>=0& < 18 ");
											if(mustRNCheck.equals("1")) {
												Log.d(TAG, "force qk cert2");
												verifyQKCert(uid,res,dialogMsg);
												AppConfig.getInstance().addConfigValue("inPlugin", "0");
											}else {
												startRule(res);
												AppConfig.getInstance().addConfigValue("inPlugin", "0");
											}
										}
									}
								}else
								{
									// A null res throws here, and the catch below still clears the
									// guard.
									Log.d(TAG, "getRealNameConfig response code:  " + res.getResponseCode());
									AppConfig.getInstance().addConfigValue("inPlugin", "0");
								}
							} catch (Exception e) {
								Log.e(TAG, "callPlugin getRealNameConfigForPlugin ex: " + e.toString());
								e.printStackTrace();
								AppConfig.getInstance().addConfigValue("inPlugin", "0");
							}
						}
					});
	    			thread.start();
				}
			}
    	}catch(Exception e)
    	{
    		Log.e(TAG, "get RealNamePlugin error:" + e.getMessage(),e); 
    		AppConfig.getInstance().addConfigValue("inPlugin", "0");
    	}
    }

	/**
	 * QickSDK校验实名信息接口
	 * @param uid
	 * @param res
	 * @param dialogMsg
	 */
    public static void verifyQKCert(String uid,Response res,String dialogMsg){
    	try{
			//QuickSDK 实名信息校验操作
			HashMap<String, String> verifyP = new HashMap<String, String>();
			verifyP.put("action", "checkAccountInfo");
			verifyP.put("productCode", AppConfig.getInstance().getProductCode());
			verifyP.put("channelCode", AppConfig.getInstance().getChannelType() + "");
			verifyP.put("sdkVersion",  AppConfig.getInstance().getSdkVersion());
			verifyP.put("time", System.currentTimeMillis() + "");
			verifyP.put("gameVersion", AppConfig.getInstance().getSdkVersion());
			verifyP.put("uid", uid);
			verifyP.put("deviceId", AppConfig.getInstance().getProductCode());
			// The sign must be put last because it is generated from the map's other entries.
			verifyP.put("sign", RNUtils.generateSign(verifyP));
			JSONObject verifyResult = RNUtils.getURL(activity, verifyP);
			// A checkResult of "0" means no verified age is on record, so the user is asked to
			// verify. A value of "1" means one is on record; optInt returns 0 for a missing age,
			// which counts as under 18. Any other value does nothing.
			if(verifyResult != null && verifyResult.getString("result").equals("true")){
				if(verifyResult.getJSONObject("data").has("checkResult")
						&& (verifyResult.getJSONObject("data").getString("checkResult").equals("0")))
				{
					//QuickSDK没有用户年龄信息
					Log.d(TAG,"don't has qk age ,start qk cert ");
					quicksdkRN(res,dialogMsg);
				}else if(verifyResult.getJSONObject("data").has("checkResult")
						&& (verifyResult.getJSONObject("data").getString("checkResult").equals("1")))
				{
					//QuickSDK 有用户年龄信息
					if(verifyResult.getJSONObject("data").optInt("age") < 18){
						Log.d(TAG, "qk has age < 18 " );
						startRule(res);
					}else{
						Log.d(TAG, "qk has age >= 18 " );
					}
				}
			}else{
				Log.e(TAG,"verify qk cert erro");
			}
    	} catch (Exception e) {
			Log.e(TAG, " verifyQKCert ex: " + e.toString());
			e.printStackTrace();
		}

    }

	/**
	 * 进入QS实名验证流程
	 * @param res
	 * @param msg
	 */
    public static void quicksdkRN(final Response res,final String msg){
		// The dialog must be built on the UI thread because verifyQKCert calls this from the
		// worker thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The original policy response is kept so a verified minor reaches startRule with
				// the same holiday lists. A result other than "true" is ignored.
				RNAlertDialog rn = new RNAlertDialog(activity, msg, new RNCallBack() {
					@Override
					public void onResult(JSONObject re) {
						try {
							if(re == null){
								Log.d(TAG, "qk veriy erro res=null");
							}else{
								if(re.getString("result").equals("true")){
									if(re.getJSONObject("data").optInt("age") < 18){
										Log.d(TAG,"qk veriy age < 18 ");
										startRule(res);

									}else{
										Log.d(TAG,"qk veriy age >= 18 ");
									}
								}
							}

						} catch (JSONException e) {
							Log.e(TAG, "onResult anlay ex ");
							e.printStackTrace();
						}
					}
				}){
					@Override
					public void onDismiss() {
						Log.d(TAG,"onDismiss: dialog ");
					}
				};
			// Not cancelable, so the back key cannot dismiss verification.
			rn.setCancelable(false);
			rn.show();
				
			}
		});
    	
    }

  //按防沉迷配置限制游戏时间
	public static void startRule(Response response) {
		// The server's timestamp header (epoch seconds) picks the date, with the device clock as
		// fallback. The hour and minute below always come from the device clock.
		String timestamp = response.getHeaders().getHeaderValue("timestamp");
		if(timestamp == null || timestamp.isEmpty() || "".equals(timestamp))
		{
			timestamp = String.valueOf(System.currentTimeMillis()/1000);
		}
		try {
				JSONObject responseObj = new JSONObject(response.asString());
				JSONArray holiday = responseObj.getJSONArray("holiday");
				JSONArray unholiday =responseObj.getJSONArray("unholiday");
				String now = getStringDate(timestamp);
				if(isHoliday(holiday,unholiday,now)) {
					Log.d(TAG,"isHoliday:  1");
					GregorianCalendar calendar = new GregorianCalendar();
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					int mins = calendar.get(Calendar.MINUTE);
					Log.d(TAG,"isHoliday:  1"+"hour: "+hours+"  min:"+mins);
					// On a holiday only 20:00 to 20:59 is open, and the countdown ends at 21:00.
					// Example: at 20:45, releaseMin is 60 - 45 = 15, so the limit dialog appears
					// about 15 minutes later.
					if(hours >= 20 && hours < 21) {
						int releaseMin = 60-mins;
						Log.d(TAG,"releaseMin:  "+releaseMin);
						countTime(releaseMin);
					}else {
						showLimitDialog(activity);
					}

				}else {
					// Days that are not holidays are blocked at any hour.
					Log.d(TAG,"isHoliday:  0");
					showLimitDialog(activity);
				}
		} catch (Exception e) {
			Log.e(TAG,"startRule:  ex" + e.toString());
			e.printStackTrace();
		}
	}
	//将时间搓转换成字符串输出
	public static String getStringDate(String date) {
		// Formats in the default time zone, so near midnight the date depends on the device
		// setting. A non-numeric string throws NumberFormatException, which startRule catches.
		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
		return dateformat.format(Long.valueOf(date)*1000L);
	}

	//星期一到星期日对应1到7
	public static int dayForWeek(String now) throws Exception {
		// Calendar numbers Sunday as 1 and Saturday as 7. Sunday is remapped to 7 and the other
		// days shift down by one; for example, Friday (6) becomes 5.
		Calendar c = Calendar.getInstance();
		// java.sql.Date.valueOf expects yyyy-MM-dd, the format getStringDate produces.
		c.setTime(java.sql.Date.valueOf(now));
		int dayForWeek = 0;
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		Log.d(TAG,"dayForWeek: "+ dayForWeek);
		return dayForWeek;
	}

	//判断是否为节假日（含周五至周日）
	public static boolean isHoliday(JSONArray holiday,JSONArray unholiday,String now){
		try {
			boolean result = false;

			// A listed holiday date wins over everything; the unholiday list can only cancel a
			// Friday-to-Sunday date.
			for(int i = 0; i < holiday.length();i++) {
				if(now.equals(holiday.get(i))) {
					return true;
				}
			}
			// Friday (5) to Sunday (7) count as holidays by default.
			if(dayForWeek(now) >= 5){
				result = true;
				for(int i = 0; i < unholiday.length();i++) {
					if(now.equals(unholiday.get(i))) {
						result = false;
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "isHoliday ex: " + e.toString());
		}

		return false;
	}


	/**
	 * Each call schedules the next one a minute later with one minute less. Example: countTime(2)
	 * at t=0 sends 1 at t=60 s and 0 at t=120 s. The call with 0 then sends SHOW at once.
	 */
	public static void countTime(int minute) {
		releaseMin = minute;
		try {
			if(releaseMin == 0) {
				Message message = new Message();
		        message.what = HANDLER_MESSAGE_SHOW;
		        mHandler.sendMessage(message);

			}else {
				Message message = new Message();
		        message.what = HANDLER_MESSAGE_CONTINUE;
		        message.arg1 = releaseMin - 1 ;
		        mHandler.sendMessageDelayed(message,60*1000);
			}

		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"countTime exception");
		}
	}

	/**
	 * Cancels the countdown through the handler; a dialog already on screen stays.
	 */
	public static void stop() {
		Message message = new Message();
        message.what = HANDLER_MESSAGE_STOP;
        mHandler.sendMessage(message);
	}

	public static void showLimitDialog(final Activity mC) {
		mC.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The builder is kept in the static field, and each call creates and shows a new
				// dialog.
				builder = new AlertDialog.Builder(mC)
						.setTitle("防沉迷提示")
						.setMessage(dialogLimitMsg == null ? "根据国家新闻出版署下发《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，严格限制向未成年人提供网络游戏服务的时间，所有网络游戏企业仅可在周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时服务，其他时间均不得以任何形式向未成年人提供网络游戏服务；" : dialogLimitMsg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Log.d(TAG, "AlertDialog onClick" );
								// The only button logs the player out, and the dialog cannot be
								// cancelled, so confirming is the only way to close it.
								User.getInstance().logout(mC);
							}

						});
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}
}
