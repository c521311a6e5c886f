/*
 * Base class that platform plugins extend. It runs the shared init sequence: splash image,
 * platform SDK params, the subclass initSdk, device IDs followed by the analytics init call, and
 * replay of cached requests. It then handles login verification, role uploads, payment orders,
 * client pay-verify retries and H5 activity pages. State flows through shared fields: login
 * verification fills user and loginVerify, setRoleInfo fills roleInfo and pay fills payInfo. The
 * param builders and URL builders read those fields, so login and setRoleInfo must come before pay
 * or opening pages. Every event reaches the host through dispatchCallback as a numeric code plus
 * an optional string map.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.common.YGActivityManager;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.helper.IDListener;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.language.SLanguage;
import com.s.core.module.SModuleManager;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGRequest;
import com.s.core.network.YGRequestCacheManager;
import com.s.core.network.YGResponse;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.ui.SCertificateListener;
import com.s.core.ui.SCertificationDialog;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SRoleUploadResponse;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;
import com.s.plugin.platform.request.SUploadRoleHandler;
import com.s.plugin.platform.request.SUploadRoleListener;
import com.sy.framework.SYSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台SDK顶级基类
 */

public abstract class SBasePlatform extends SBasePluginPlatform implements
		SIPlatformFinal, SLoginVerifyListener, SUploadRoleListener,
		SCreatePayOrderListener {

	protected boolean initialized;

	/**
	 * Set true by onLoginSuccess and false by notifyInitFailed; resetSession leaves it unchanged.
	 */
	protected boolean loggedIn;

	/**
	 * When true, validation failures in setRoleInfo and openPage throw a RuntimeException instead
	 * of showing a toast.
	 */
	protected boolean debugMode = SDataCenter.getInstance().isDebug();

	/**
	 * Loaded in init and cleared by release; getSdkParams reloads it on demand when it is null.
	 */
	protected JSONObject sdkParams;

	/**
	 * Set by onLoginVerifySuccess and cleared by resetSession; getUserInfo returns null while it
	 * is unset, and several checks use that as the not-logged-in test.
	 */
	protected SUser user;

	/**
	 * Replaced on every setRoleInfo call, even when validation fails, and read by pay, both param
	 * builders and every page URL.
	 */
	protected SRoleInfo roleInfo;

	/**
	 * Replaced by each pay call before validation; buildPayParams reads it to fill the order
	 * request.
	 */
	protected SPayInfo payInfo;

	/**
	 * Holds the certification flags that checkCertification branches on.
	 */
	protected SLoginVerify loginVerify;

	/**
	 * Limits the automatic re-login on error code 30000 to one attempt per session.
	 */
	private boolean loginRetried;

	/**
	 * When true, onLoginSuccess calls login() again after dispatching the success code.
	 */
	protected boolean loginRequested;

	/**
	 * Both methods are invoked on the main thread. count is the attempt index and maxRetryCount
	 * is 3.
	 */
	protected interface ClientPayVerifyCallback {
		/**
		 * Posted once per attempt, before that attempt's request is sent.
		 */
		void onPayVerifyResult(int count, int maxRetryCount);

		/**
		 * Posted once per verify chain: true on server success, false after a single failure
		 * without autoRetry or after the final retry fails.
		 */
		void onPayVerified(boolean success);
	}

	/**
	 * 初始化SDK
	 */
	@Override
	public void init(Activity activity) {
		super.init(activity);
		// Re-read here because the field initializer ran at construction, before init.
		debugMode = SDataCenter.getInstance().isDebug();
		YGActivityManager.getInstance().addActivity(activity);
		// The splash waits 1500 ms and then stays visible for another 2000 ms (see showSplash).
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showSplash();
			}
		}, 1500);
		// 第三方平台
		sdkParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		checkAppConfig();
		if (SDataCenter.getInstance().isDebug())
		{
			SUtils.showToast(getActivity(), "现在正在使用调试模式");
		}
		// Runs after sdkParams is loaded, so subclasses can read it inside initSdk.
		initSdk();
		// The ID callback stores oaid, vaid and aaid and then posts message 0. The analytics
		// "init" event is therefore only sent once the IDs are in SDataCenter.
		new SDevicesHelper(activity).getIDS(new IDListener() {
			@Override
			public void onResult(boolean success, String oaid, String vaid, String aaid) {
				SDataCenter.getInstance().setOaid(oaid);
				SDataCenter.getInstance().setVaid(vaid);
				SDataCenter.getInstance().setAaid(aaid);
				// The message goes through messageHandler, so initAnalytics runs on that handler's
				// looper whatever thread delivers onResult.
				messageHandler.sendEmptyMessage(0);
			}
		});
		// The cache must be initialised before retryPendingRequests can replay stored requests.
		YGRequestCacheManager.getInstance().init(getActivity());
		YGRequestCacheManager.getInstance().retryPendingRequests();
	}

	@Override
	public final Map<String, String> getUserInfo() {
		return user != null ? user.getPropertys() : null;
	}

	protected final void showRestartDialog()
	{
		// Shows a title-only dialog. After 1000 ms it finishes the activity and calls
		// System.exit(0), so nothing queued after this call can be relied on to run.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("切换账号成功,请重新启动游戏");
		builder.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				getActivity().finish();
				System.exit(0);
			}
		},1000);
	}

	/**
	 * 显示闪屏图片
	 */
	private void showSplash() {
		// A missing asset only logs a warning and no splash is shown.
		InputStream is = null;
		try {
			is = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException ex) {
			SLog.w("未放置闪屏图片"); // 用户未放置闪屏图片
		}

		if (is != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException ex) {}
			final ImageView logo = new ImageView(getActivity());
			logo.setImageBitmap(bitmap);
			// The view is laid over the existing content using the window's layout attributes;
			// FIT_XY stretches the image to fill it.
			getActivity().addContentView(logo, getActivity().getWindow().getAttributes());
			logo.setScaleType(ImageView.ScaleType.FIT_XY);

			// The view is only hidden with GONE after 2000 ms; it stays in the view hierarchy.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					logo.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	// 清空SDK内的用户数据
	protected void resetSession() {
		loginVerify = null;
		user = null;
		roleInfo = null;
		payInfo = null;
		// Clearing loginRetried lets the next session retry login once again on code 30000. loggedIn
		// and loginRequested are left as they are.
		loginRetried = false;
	}

	/**
	 * Clears the session fields and then reports logout (code 5).
	 */
	protected final void logoutSession() {
		resetSession();
		dispatchCallback(5, null);
	}

	protected final void notifyInitSuccess() {
		dispatchCallback(10, null);
	}

	protected final void onLoginSuccess() {
		loggedIn = true;
		// loggedIn is set before the callback, so host code reacting to code 1 already sees the
		// logged-in state.
		dispatchCallback(1, null);
		// loginRequested is not cleared here, so each successful login calls login() again while
		// it stays set.
		if (loginRequested) {
			login();
		}
	}

	protected final void notifyInitFailed(SError error) {
		loggedIn = false;
		// Besides reporting code 2 with the error's properties (or null), this also clears
		// loggedIn.
		dispatchCallback(2, error != null ? error.getPropertys() : null);
	}

	protected final void notifyPayComplete() {
		dispatchCallback(9, null);
	}

	protected final void notifyLoginError(SError error) {
		dispatchCallback(4, error != null ? error.getPropertys() : null);
	}

	protected final void notifyPayError(SError error) {
		dispatchCallback(8, error != null ? error.getPropertys() : null);
	}

	protected final void notifyRoleRefresh() {
		dispatchCallback(7, null);
	}
	
	/**
	 * Wraps an integer in a one-entry map under "result" and sends code 13. For example,
	 * checkCertification passing 2 yields {"result":"2"}.
	 */
	protected void notifyResult(int result) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("result", "" + result);
		dispatchCallback(13, data);
	}

	protected final void requestLoginVerify(Map<String, String> params) {
		// This object is passed as the listener, so the outcome comes back through
		// onLoginVerifySuccess or onLoginVerifyFailed.
		new SLoginVerifyHandler(getActivity(), params, this);
	}

	@Override
	protected void release() {
		super.release();
		// getSdkParams reloads sdkParams if the plugin is used again after release.
		sdkParams = null;
		resetSession();
	}

	protected final SAppInfo getAppInfo() {
		return SDataCenter.getInstance().getAppInfo();
	}

	/**
	 * Keys are added only for the objects that are set, so a map built before login lacks uid.
	 */
	protected Map<String, String> buildPayParams() {
		SMap<String, String> map = new SMap<String, String>();
		if (user != null) {
			map.add("uid", user.uid);
		}
		if (roleInfo != null) {
			// payInfo is read inside the roleInfo branch, so payInfo must already be set; pay
			// assigns it before calling here. The pay's own serverId wins, and an empty one falls
			// back to the role's: payInfo.serverId "" and roleInfo.serverId "s1" give psid "s1".
			String psid = payInfo.serverId;
			if (psid == null || psid.length() <= 0)
				psid = roleInfo.serverId;
			map.add("roleid", roleInfo.roleId);
			map.add("rolename", roleInfo.roleName);
			map.add("level", "" + roleInfo.roleLevel);
			map.add("psid", psid);
			map.add("psname", roleInfo.serverName);
		}
		if (payInfo != null) {
			// amount is productPrice multiplied by productCount, turned into text by string
			// concatenation.
			map.add("amount",
					"" + payInfo.productPrice * payInfo.productCount);
			map.add("extinfo", payInfo.extInfo);
			map.add("paytype", "" + payInfo.payType);
			map.add("orderType", payInfo.orderType);
			// cp_sku and productId always carry the same value.
			map.add("cp_sku", payInfo.productId);
			map.add("productId", payInfo.productId);
			map.add("productName", payInfo.productName);
			map.add("productDesc", payInfo.productDesc);
		}

		return map.toMap();
	}

	private Map<String, String> buildRoleParams(Map<String, String> params) {
		// Caller params are copied first and role and user fields are added after them;
		// updateRoleName and updateRoleLevel start from the subclass's extra params.
		SMap<String, String> m = new SMap<String, String>(params);
		if (roleInfo != null) {
			m.add("roleid", roleInfo.roleId);
			m.add("rolename", roleInfo.roleName);
			m.add("psid", roleInfo.serverId);
			m.add("psname", roleInfo.serverName);
			m.add("rolelevel", "" + roleInfo.roleLevel);
			m.add("roleVipLevel", "" + roleInfo.vipLevel);
			m.add("extInfo", roleInfo.extInfo);
		}
		if (user != null) {
			m.add("uid", user.uid);
			m.add("puid", user.puid);
		}
		return m.toMap();
	}

	/**
	 * Bound to the looper of the thread that constructs this object; only what == 0, which
	 * triggers initAnalytics, is acted on.
	 */
	private Handler messageHandler = new Handler(Looper.myLooper())
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				initAnalytics();
			}
		}
	};

	private void initAnalytics()
	{
		// Server flags are applied only when the response is a success and carries a data object;
		// otherwise every setting keeps its previous value.
		SAnalytics.sendData(getActivity(), "init", null, new SAnalyticsListener() {
			@Override
			public void onSuccess(YGResponse response) {
				if (response.isSuccess())
				{
					JSONObject data = response.getData();
					if (data != null)
					{
						boolean cleanHistory  = data.optInt("clean_history_request", 0) == 1;
						// Both flags are set explicitly either way, so a key missing from the
						// response turns that feature off.
						if (data.optInt("network_report_enable", 0) == 1)
							SDataCenter.getInstance().setNetReportEnabled(true);
						else
							SDataCenter.getInstance().setNetReportEnabled(false);

						if ( data.optInt("use_spare_url", 0) == 1)
							SDataCenter.getInstance().setUseSpareURL(true);
						else
							SDataCenter.getInstance().setUseSpareURL(false);

						// Stored network config is cleaned before the network report below is
						// sent.
						if (cleanHistory)
						{
							SNetworkConfigHelper.getInstance(getActivity()).clean();
						}
						if (SDataCenter.getInstance().isNetReportEnabled())
						{
							SYSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
						}
						String privacy = data.optString("privacy_url", "");
						String protocol = data.optString("user_protocol_url", "");
						// The protocol dialog is enabled only when both URLs are non-empty; if
						// either is missing, the earlier URLs and dialog flag are left as they
						// were.
						if (privacy.length() > 0 && protocol.length() > 0)
						{
							SDataCenter.getInstance().setPolicyUrl(protocol);
							SDataCenter.getInstance().setPrivacyUrl(privacy);
							SDataCenter.getInstance().setShowProtocolDialog(true);
						}
					}
				}
			}
		});
	}

	/**
	 * Called from init after sdkParams is loaded and before the device-ID lookup and cache replay.
	 */
	protected abstract void initSdk();

	/**
	 * Also called by checkCertification when certification is required but no dialog is requested.
	 */
	protected abstract void showLoginUi();

	/**
	 * No-op hook that receives every role upload result relayed by onUploadRoleResult.
	 */
	protected void onRoleUploaded(String createType, SRoleUploadResponse response) {
	}

	/**
	 * Called by onPayOrderCreated only for orders that are not web pay.
	 */
	protected abstract void startOrderPayment(SPayOrder payOrder);

	/**
	 * Returns null by default. setRoleInfo passes its raw extra map, while updateRoleName and
	 * updateRoleLevel pass null. Any entries returned are merged into the upload params.
	 */
	protected Map<String, String> getExtraRoleParams(Map<String, String> params) {
		return null;
	}

	@Override
	public Map<String, String> getExtendInfo() {
		return null;
	}

	/**
	 * 获取第三方渠道的SDK参数
	 */
	protected JSONObject getSdkParams() {
		if (sdkParams == null) {
			sdkParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		}
		return sdkParams;
	}

	/**
	 * Encodes as UTF-8; if the encoding is rejected, the input is returned unchanged.
	 */
	public static String urlEncode(String src) {
		String result = src;
		try
		{
			result = URLEncoder.encode(src, "UTF-8");
		}
		catch (UnsupportedEncodingException ex) {}
		return result;
	}

	// 日志中隐藏token参数
	private static String hideToken(String url) {
		// Masks only a parameter named exactly token that follows ? or &. For example,
		// "...?uid=5&token=abc&acid=1" becomes "...?uid=5&token=***&acid=1".
		return url.replaceAll("([?&]token=)[^&]*", "$1***");
	}

	@Override
	public void updateRoleName(String roleName) {
		super.updateRoleName(roleName);
		// The upload below is sent even when roleInfo is null; it then carries only the extra
		// params and user fields.
		if (roleInfo != null) {
			this.roleInfo.roleName = roleName;
		}
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> dataMap = getExtraRoleParams(null);
		if (dataMap != null && dataMap.size() > 0) {
			params.putAll(dataMap);
		}
		// Upload type "rolenamechange"; the result arrives at onUploadRoleResult.
		new SUploadRoleHandler(getActivity(), "rolenamechange",
				buildRoleParams(params), this);
	}

	@Override
	public void updateRoleLevel(int level) {
		super.updateRoleLevel(level);
		if (roleInfo != null) {
			this.roleInfo.roleLevel = level;
		}
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> dataMap = getExtraRoleParams(null);
		if (dataMap != null && dataMap.size() > 0) {
			params.putAll(dataMap);
		}
		// Same flow as updateRoleName, with upload type "gamelevelchange".
		new SUploadRoleHandler(getActivity(), "gamelevelchange",
				buildRoleParams(params), this);
	}

	@Override
	public void setRoleInfo(Map<String, String> extra) {
		super.setRoleInfo(extra);
		// roleInfo is replaced before any check, so invalid data still overwrites the previous
		// role.
		this.roleInfo = new SRoleInfo(extra);
		// Each failing check overwrites error, so only the last failure in this order is reported.
		// Empty roleId and empty serverName together report the serverName message.
		String error = null;
		if (getUserInfo() == null) {
			error = "还未登录成功?";
		}
		if (extra == null || roleInfo == null) {
			error = "角色信息为空";
		}

		if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
			error = "角色信息->角色ID为空";
		}

		if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
			error = "角色信息->角色名为空";
		}

		if (roleInfo.roleLevel <= 0) {
			error = "角色信息->角色等级小于或等于0";
		}

		if (roleInfo.vipLevel < 0) {
			error = "角色信息->角色VIP等级小于0";
		}

		if (roleInfo.serverId == null || roleInfo.serverId.length() <= 0) {
			error = "角色信息->区服ID为空";
		}

		if (roleInfo.serverName == null || roleInfo.serverName.length() <= 0) {
			error = "角色信息->区服名为空";
		}

		if (0 > roleInfo.coinBalance) {
			error = "角色信息->用户游戏币余额不能小于0";
		}

		String isNewRole = extra.get("isNewRole");
		if (isNewRole == null) {
			error = "角色信息->是否新角色为空";
		} else {
			// A non-numeric isNewRole throws NumberFormatException in both debug and release mode.
			int isNew = Integer.parseInt(isNewRole);
			if (isNew != 0 && 1 != isNew) {
				error = "角色信息->是否新角色只能传0或1";
			}
		}
		// In release mode the error is only toasted and the role upload below still goes ahead.
		if (error != null) {
			if (debugMode) {
				throw new RuntimeException(error);
			} else {
				SUtils.showToast(getActivity(), error);
			}
		}
		Map<String, String> m = new HashMap<String, String>();
		if (roleInfo != null) {
			m.put("level", "" + roleInfo.roleLevel);
			m.put("isnew", roleInfo.isNew ? "1" : "0");

			Map<String, String> tmpData = getExtraRoleParams(extra);
			if (tmpData != null && tmpData.size() > 0) {
				m.putAll(tmpData);
			}
		}
		// Upload type "role", carrying level, isnew, any extra params, and the role and user
		// fields.
		new SUploadRoleHandler(getActivity(), "role", buildRoleParams(m), this);
	}

	// callback
	@Override
	public final void onUploadRoleResult(String createType, SRoleUploadResponse response) {
		onRoleUploaded(createType, response);
	}

	@Override
	public void onLoginVerifySuccess(SLoginVerify loginVerify) {
		this.loginVerify = loginVerify;
		user = loginVerify.user;
		Map<String, String> data = user.getPropertys();
		// isHoliday is added to the user's property map before it is sent as code 3.
		data.put("isHoliday", "" + loginVerify.isHoliday);
		// extend is included only when loginVerify.extend is set and the app code matches this one
		// value.
		if (loginVerify.extend != null && SDataCenter.getInstance().getAppInfo().appCode.equals("dalsp")) {
			data.put("extend", loginVerify.extend.toString());
		}

		dispatchCallback(3, data);
	}

	@Override
	public final void onLoginVerifyFailed(final SError error) {
		// Errors other than 30000 are reported straight away as code 4.
		switch (error.code) {
			case 30000:
				// 首次失败时重新登录一次，再次失败则提示
				if (loginRetried) {
					SUtils.showToast(getActivity(), error.message);
					dispatchCallback(4, error != null ? error.getPropertys() : null);
				} else {
					login();
					loginRetried = true;
				}
				break;
			default:
				dispatchCallback(4, error != null ? error.getPropertys() : null);
		}
	}

	@Override
	public void onPayOrderFailed(SError error) {
		// The error is reported first; code 30104 additionally runs the certification flow.
		notifyPayError(error);
		if (error.code == 30104) {
			checkCertification();
		}
	}

	@Override
	public void onAppUpdate(SAppUpdateInfo appUpdateInfo) {
		// Sent as code 12; a null update info sends a null map.
		dispatchCallback(12, appUpdateInfo != null ? appUpdateInfo.getPropertys() : null);
	}

	@Override
	public final void onPayComplete() {
		notifyPayComplete();
	}

	@Override
	public final void pay(Map<String, String> extra) {
		super.pay(extra);
		this.payInfo = new SPayInfo(extra);
		// As in setRoleInfo, the last failing check's message wins. Unlike setRoleInfo, any
		// failure reports a pay error (code 8) and stops before an order is created.
		String error = null;
		if (extra == null) {
			error = "支付信息为空";
		}

		if (getUserInfo() == null) {
			error = "未登录状态不能支付";
		}

		if (0.0f >= payInfo.productPrice) {
			error = "支付信息中productPrice必须大于0";
		}

		if (payInfo.productCount <= 0) {
			error = "支付信息中productCount必须大于0";
		}

		if (payInfo.coinRate <= 0) {
			error = "支付信息中coinRate必须大于0";
		}

		if (roleInfo == null) {
			error = "角色信息为空，未调用setRoleInfo?";
		}

		if (error != null) {
			notifyPayError(SErrorPlatform.create(error));
			return;
		}
		// 设置默认参数
		String productId = payInfo.productId;
		if (productId == null || productId.length() <= 0) {
			// Default id has the form appCode_payType_total, where total is productPrice times
			// productCount.
			payInfo.productId = getAppInfo().appCode + "_"
					+ payInfo.payType + "_"
					+ payInfo.productPrice * payInfo.productCount;
		}
		String productName = payInfo.productName;
		if (productName == null || productName.length() <= 0) {
			// Type 0 names the item as the total times coinRate followed by coinName. Types 1 to 5
			// name it after the total plus the card kind and overwrite coinName. Type 6 uses a
			// fixed name. Any other payType leaves the name empty.
			switch (payInfo.payType) {
				case 0:
					// 游戏币
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount * payInfo.coinRate
							+ payInfo.coinName;
					break;
				case 1:
					// 月卡
					payInfo.productName = payInfo.productPrice * payInfo.productCount
							+ "元月卡";
					payInfo.coinName = "月卡";

					break;
				case 2:
					// 周卡
					payInfo.productName = payInfo.productPrice * payInfo.productCount
							+ "元周卡";
					payInfo.coinName = "周卡";

					break;
				case 3:
					// 季卡
					payInfo.productName = payInfo.productPrice * payInfo.productCount
							+ "元季卡";
					payInfo.coinName = "季卡";

					break;
				case 4:
					// 年卡
					payInfo.productName = payInfo.productPrice * payInfo.productCount
							+ "元年卡";
					payInfo.coinName = "年卡";
					break;
				case 5:
					// 终身卡
					payInfo.productName = payInfo.productPrice * payInfo.productCount
							+ "元终身卡";
					payInfo.coinName = "终身卡";
					break;
				case 6:
					// 福利
					payInfo.productName = "福利";
					payInfo.coinName = "福利";
					break;
			}
		}

		String productDesc = payInfo.productDesc;
		if (productDesc == null || productDesc.length() <= 0) {
			// The description prefixes the localized "buy" string to the product name, so it
			// reflects any name set just above.
			payInfo.productDesc = SLanguage.getInstance().getString("buy") + payInfo.productName;
		}
		Map<String, String> params = buildPayParams();
		// Order creation reports back through onPayOrderCreated or onPayOrderFailed.
		new SPayOrderHandler(getActivity(), params, this);
	}

	@Override
	public final void onPayOrderCreated(final SPayOrder payOrder) {
		// Web-pay orders open payUrl in a web view; all others go to the subclass's
		// startOrderPayment.
		if (payOrder.isWebPay) {
			SUtils.openWebView(getActivity(), payOrder.payUrl); // 打开支付页面
		} else {
			startOrderPayment(payOrder); // 发起支付
		}
	}

	private void postRefresh() {
		// Posts code 7 to the main thread; called only after an autoRetry verify succeeds.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyRoleRefresh();
			}
		});
	}

	/**
	 * With autoRetry the request is cached under key until a success removes it, so a pending
	 * verify can be sent again by retryPendingRequests on a later init. Without autoRetry one failure ends
	 * it.
	 */
	private void requestPayVerify(final String key, final Map<String, String> params,
								  final int retryCount, final boolean autoRetry,
								  final ClientPayVerifyCallback callback) {
		// Progress is reported before the request, so count 0 is seen before the first request is
		// sent.
		notifyVerifyResult(callback, retryCount);
		YGRequest request = YGHttpClient.request(getActivity(), 2, "pay", params, new YGCallback() {
			@Override
			public void onSuccess(String content) {
				YGResponse response = new YGResponse(content);
				// A response that arrives but is not a success counts as a failure and goes
				// through the same retry path as a network error.
				if (response.isSuccess()) {
					if (autoRetry) {
						YGRequestCacheManager.getInstance().removeRequest(key);
					}

					notifyVerifyFinished(callback, true);
					if (autoRetry) {
						postRefresh();
					}
				} else {
					retryPayVerify(key, params, retryCount, autoRetry, callback);
				}
			}

			@Override
			public void onFailure(int code, String errMsg) {
				retryPayVerify(key, params, retryCount, autoRetry, callback);
			}
		});

		if (autoRetry) {
			// The request is saved after it is created, keyed by key; a later success removes it,
			// so a verify that never finishes can be replayed by retryPendingRequests on a later
			// init.
			YGRequestCacheManager.getInstance().saveRequest(key, request);
		}
	}

	private void retryPayVerify(final String key, final Map<String, String> params,
								int retryCount, final boolean autoRetry,
								final ClientPayVerifyCallback callback) {
		// Without autoRetry nothing is cached, so a single failure ends the chain with
		// onPayVerified(false).
		if (!autoRetry) {
			SLog.i("Client pay verify notify failed once, no retry: " + key);
			notifyVerifyFinished(callback, false);
			return;
		}

		// Starting from count 0, requests go out at counts 0, 1, 2 and 3, each 30000 ms apart. If
		// the fourth also fails, the chain ends and the pending-payment tip is shown.
		if (retryCount >= 3) {
			notifyVerifyFinished(callback, false);
			maybeShowPayPendingTip(true);
			return;
		}

		final int nextCount = retryCount + 1;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPayVerify(key, params, nextCount, autoRetry, callback);
			}
		}, 30000);
	}

	private void maybeShowPayPendingTip(boolean show) {
		if (show) {
			showPayPendingTip();
		}
	}

	/**
	 * A null callback is allowed; progress is then simply not reported.
	 */
	private void notifyVerifyResult(final ClientPayVerifyCallback callback, final int retryCount) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayVerifyResult(retryCount, 3);
			}
		});
	}

	private void notifyVerifyFinished(final ClientPayVerifyCallback callback, final boolean success) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayVerified(success);
			}
		});
	}

	/**
	 * The tip reaches the host as a pay error (code 8), posted on the main thread.
	 */
	private void showPayPendingTip() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyPayError(SErrorPlatform.create("支付结果暂未确认，请稍后查看到账情况。如已扣款未到账，请联系客服处理。"));
			}
		});
	}

	private void dispatchCallback(int code, Map<String, String> extra) {
		// Every notification funnels here to the module registered for SIPlatformFinal; the code
		// alone tells the host which event happened.
		SModuleManager.getInstance()
				.getModule(SIPlatformFinal.class)
				._callback(code, extra);
	}

	@Override
	public void openDiscountGift(int acid) {
		super.openDiscountGift(acid);
		// roleInfo and user are dereferenced while the URL is built, before openPage runs its
		// checks, so login and setRoleInfo must come first.
		String url = SDataCenter.getInstance().getApiURL()+"sdkh5activity"+"/discount/"+getAppInfo().appCode+"?roleid="+roleInfo.roleId+"&psid="+roleInfo.serverId+"&uid="+user.uid+"&token="+urlEncode(user.h5Token)+"&acid="+acid;
		SLog.d("折扣礼包："+hideToken(url));
		openPage(url, true);
	}

	@Override
	public void openActivity(int acid) {
		super.openActivity(acid);
		// acid 0 opens point_store, 2 opens drbigplan, 7 opens nothing, and 1 plus every other
		// value open the home page with the acid passed along.
		if (acid == 0)
		{
			String url = SDataCenter.getInstance().getApiURL()+"sdkh5activity"+"/point_store/"+getAppInfo().appCode+"?roleid="+roleInfo.roleId+"&psid="+roleInfo.serverId+"&uid="+user.uid+"&token="+urlEncode(user.h5Token)+"&acid="+acid;
			SLog.d("积分商城："+hideToken(url));
			openPage(url, true);
		}
		else if (acid == 2)
		{
			String url = SDataCenter.getInstance().getApiURL()+"sdkh5activity"+"/drbigplan/"+getAppInfo().appCode+"?roleid="+roleInfo.roleId+"&psid="+roleInfo.serverId+"&uid="+user.uid+"&token="+urlEncode(user.h5Token)+"&acid="+acid;
			SLog.d("单日充值兑换："+hideToken(url));
			openPage(url, true);
		}
		else if (acid == 1)
		{
			String url = SDataCenter.getInstance().getApiURL()+"sdkh5activity"+"/home/"+getAppInfo().appCode+"?roleid="+roleInfo.roleId+"&psid="+roleInfo.serverId+"&uid="+user.uid+"&token="+urlEncode(user.h5Token)+"&acid="+acid;
			SLog.d("自动返利："+hideToken(url));
			openPage(url, true);
		}
		else if (acid == 7)
		{
			// 不打开页面
		}
		else
		{
			String url = SDataCenter.getInstance().getApiURL()+"sdkh5activity"+"/home/"+getAppInfo().appCode+"?roleid="+roleInfo.roleId+"&psid="+roleInfo.serverId+"&uid="+user.uid+"&token="+urlEncode(user.h5Token)+"&acid="+acid;
			SLog.d("其他："+hideToken(url));
			openPage(url, true);
		}
	}

	@Override
	public void destroyAccount() {
		super.destroyAccount();
		// Uses a different URL layout (the role name is also encoded) and opens with fromAcid
		// false; roleInfo and user must be set, as in openDiscountGift.
		String url = SDataCenter.getInstance().getApiURL()+getAppInfo().appCode + "/destory?roleid="+roleInfo.roleId+"&sid="+roleInfo.serverId+"&htuid="+user.uid+"&role_level="+roleInfo.roleLevel+"&role_name="+urlEncode(roleInfo.roleName)+"&pfid="+user.pfid+"&token="+urlEncode(user.token);
		SLog.d("注销账号："+hideToken(url));
		openPage(url, false);
	}

	@Override
	public void checkCertification() {
		super.checkCertification();
		// Nothing happens until login verification has stored loginVerify.
		if (loginVerify != null) {
			// Switch off reports result 2, and a non-zero certifyResult is reported as is. With
			// result 0, a needCertifyDialog of 1 shows the dialog, whose string result is parsed
			// to int; otherwise the subclass login UI is shown.
			if (1 == loginVerify.certifySwitch) {
				if (loginVerify.certifyResult == 0) {
					if (1 == loginVerify.needCertifyDialog) {
						new SCertificationDialog(getActivity(), user.uid,
								new SCertificateListener() {

							@Override
							public void onResult(String result) {
								notifyResult(Integer.parseInt(result));
							}
						}).show();
					} else {
						showLoginUi();
					}
				} else {
					notifyResult(loginVerify.certifyResult);
				}
			} else {
				notifyResult(2);
			}
		}
	}

	private void openPage(String url, boolean fromAcid) {
		// The checks mirror setRoleInfo: the last failing one wins, debug mode throws, and release
		// mode toasts and returns without opening the page.
		String error = null;
		if (getUserInfo() == null) {
			error = "还未登录成功?";
		}
		// roleInfo must be non-null here; there is no null check before its fields are read.
		if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
			error = "角色信息->角色ID为空";
		}

		if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
			error = "角色信息->角色名为空";
		}

		if (roleInfo.roleLevel <= 0) {
			error = "角色信息->角色等级小于或等于0";
		}

		if (roleInfo.serverId == null || roleInfo.serverId.length() <= 0) {
			error = "角色信息->区服ID为空";
		}

		if (roleInfo.serverName == null || roleInfo.serverName.length() <= 0) {
			error = "角色信息->区服名为空";
		}

		if (error != null) {
			if (debugMode) {
				throw new RuntimeException(error);
			} else {
				SUtils.showToast(getActivity(), error);
			}
			return;
		}
		SUtils.openWebView(getActivity(), url, fromAcid);
	}

}
