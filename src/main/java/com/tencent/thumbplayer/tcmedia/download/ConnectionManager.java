/*
 * Keeps one process-wide set of download proxies keyed by an integer type. Each proxy is created
 * and set up on its first request, then receives network changes, app events and settings. The
 * singleton registers itself with ListenerRegistry and NetworkMonitor, so onEvent and
 * onNetworkChanged fan out through pushEventToAll to every stored proxy. The last event code and
 * the user id and type live in fields, so a proxy created later starts with the same state as
 * earlier ones. The public setters reach only proxies already stored by getOrCreateProxy.
 */
package com.tencent.thumbplayer.tcmedia.download;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.TPPlayerMgr;
import com.tencent.thumbplayer.tcmedia.config.TPPlayerConfig;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.ITPDLProxyLogListener;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.ITPDownloadProxy;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDLProxyInitParam;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDownloadProxyFactory;
import com.tencent.thumbplayer.tcmedia.utils.ListenerRegistry;
import com.tencent.thumbplayer.tcmedia.utils.NetworkMonitor;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager implements ListenerRegistry.EventListener, NetworkMonitor.NetworkChangeListener
{
	private ConcurrentHashMap<Integer, ProxyWrapper> proxies;
	/**
	 * Starts at 0, so a proxy created before any 100001 or 100002 event gets pushEvent(0) during
	 * setup.
	 */
	private int                                      eventCode = 0;

	// 存储用户ID和用户类型
	private String userId;
	private int userType;

	private ConnectionManager()
	{
		userId = "";
		userType = 0;
		// The field has no initializer, so this check always passes here and the map is always
		// created.
		if (proxies == null)
		{
			proxies = new ConcurrentHashMap<Integer, ProxyWrapper>();
		}

		// 注册事件监听和网络状态监听
		ListenerRegistry.register(this);
		// Registering in the constructor means callbacks can arrive as soon as the singleton is
		// built, even before any proxy exists; the loops then simply run over an empty map.
		NetworkMonitor.getInstance().addListener(this);
	}

	public static class InstanceHolder
	{
		/**
		 * Built when InstanceHolder is first initialized, normally on the first getInstance call;
		 * the JVM's class initialization makes this happen once.
		 */
		private static ConnectionManager instance = new ConnectionManager();

		public static ConnectionManager getInstance()
		{
			return instance;
		}
	}

	public static ConnectionManager getInstance()
	{
		return InstanceHolder.getInstance();
	}

	private static TPDLProxyInitParam buildInitParam(Context context)
	{
		return new TPDLProxyInitParam(TPPlayerConfig.getPlatform(), TPPlayerConfig.getAppVersionName(context), TPPlayerConfig.getGuid(), TPPlayerConfig.getProxyCacheDir(), TPPlayerConfig.getProxyDataDir(), TPPlayerConfig.getProxyConfigDir());
	}

	/**
	 * 更新用户数据
	 */
	private void updateUserData(String userId, int userType)
	{
		this.userId = userId;
		this.userType = userType;

		// 更新所有代理的用户数据
		for (ProxyWrapper proxy : proxies.values())
		{
			proxy.getProxy().setUserData(StringDecoder._se_v1("").intern(), userId);
			proxy.getProxy().setUserData(StringDecoder._se_v1("").intern(), userType);
		}
	}

	/**
	 * 构造一个属性Json数据
	 */
	private String buildBoolJson(boolean value)
	{
		String jsonString = "";
		JSONObject jsonObject;

		try
		{
			jsonObject = new JSONObject();
			jsonObject.put(StringDecoder._se_v1("").intern(), value);

			jsonString = jsonObject.toString();
		}
		catch (JSONException e)
		{
			TPLogUtil.e(StringDecoder._se_v1("").intern(), e);
		}

		return jsonString;
	}

	/**
	 * 设置所有proxy的外部事件
	 *
	 * @param eventId
	 */
	private void pushEventToAll(int eventId)
	{
		// 推送事件到所有代理
		for (ProxyWrapper proxy : proxies.values())
		{
			proxy.pushEvent(eventId);
		}
	}

	private String buildMemoryLimitJson(long memoryMB)
	{
		String jsonString = "";
		JSONObject jsonObject;

		try
		{
			jsonObject = new JSONObject();
			jsonObject.put(StringDecoder._se_v1("").intern(), memoryMB);
			jsonObject.put(StringDecoder._se_v1("").intern(), memoryMB);
			jsonObject.put(StringDecoder._se_v1("").intern(), memoryMB);

			jsonString = jsonObject.toString();
		}
		catch (JSONException e)
		{
			TPLogUtil.e("", e);
		}

		return jsonString;
	}

	/**
	 * 获取指定代理
	 *
	 * @param proxyType
	 * @return
	 */
	public ProxyWrapper getOrCreateProxy(int proxyType)
	{
		String lockKey = StringDecoder._se_v1("").intern();
		String TAG = StringDecoder._se_v1("").intern();

		// Negative types are rejected before the map lookup or the factory call.
		if (proxyType < 0)
		{
			return null;
		}

		// A cached wrapper is returned as is, so setup below runs once per stored type.
		if (proxies.containsKey(proxyType))
		{
			return proxies.get(proxyType);
		}

		ITPDownloadProxy proxy = TPDownloadProxyFactory.getTPDownloadProxy(proxyType);
		if (proxy != null)
		{
			try
			{
				//初始化
				int result = proxy.init(TPPlayerMgr.getAppContext(), buildInitParam(TPPlayerMgr.getAppContext()));
				// A negative init result is logged and null is returned without storing anything,
				// so the next call for this type tries again.
				if (result < 0)
				{
					TPLogUtil.i(TAG, StringDecoder._se_v1("").intern().concat(String.valueOf(proxy)));
					return null;
				}

				proxy.setLogListener(new ITPDLProxyLogListener()
				{
					@Override
					public int w(String objTag, int code, String tag, String msg)
					{
						TPLogUtil.w(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(objTag)
							.append(StringDecoder._se_v1("").intern()).append(code)
							.append(StringDecoder._se_v1("").intern()).append(msg).toString());
						return 0;
					}

					@Override
					public int d(String objTag, int code, String tag, String msg)
					{
						TPLogUtil.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(objTag)
							.append(StringDecoder._se_v1("").intern()).append(code)
							.append(StringDecoder._se_v1("").intern()).append(msg).toString());
						return 0;
					}

					@Override
					public int i(String objTag, int code, String tag, String msg)
					{
						TPLogUtil.i(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(objTag)
							.append(StringDecoder._se_v1("").intern()).append(code)
							.append(StringDecoder._se_v1("").intern()).append(msg).toString());
						return 0;
					}

					@Override
					public int e(String objTag, int code, String tag, String msg)
					{
						TPLogUtil.e(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(objTag)
							.append(StringDecoder._se_v1("").intern()).append(code)
							.append(StringDecoder._se_v1("").intern()).append(msg).toString());
						return 0;
					}
				});

				// 加载成功，推送初始网络状态
				int networkType = NetworkMonitor.getNetworkType();
				// Same mapping as onNetworkChanged, for example type 2 pushes 2 then 9, so a new
				// proxy starts in the same network state as existing ones. Any other type pushes
				// no network event.
				if (networkType == 1)
				{
					proxy.pushEvent(1);
					proxy.pushEvent(10);
				}
				else if (networkType == 2)
				{
					proxy.pushEvent(2);
					proxy.pushEvent(9);
				}
				else if (networkType == 3)
				{
					proxy.pushEvent(2);
					proxy.pushEvent(10);
				}

				// Replays the last app event. For example, after onEvent(100002, ...) a proxy
				// created later receives 14 here.
				proxy.pushEvent(eventCode);

				// 初始化时设置用户数据
				proxy.setUserData(StringDecoder._se_v1("").intern(), userId);
				proxy.setUserData(StringDecoder._se_v1("").intern(), userType);

				// 初始化时设置数据上报配置
				proxy.setUserData(lockKey, buildBoolJson(TPPlayerConfig.isDataReportEnable()));

				// Only positive configured limits are sent; zero or negative leaves the proxy's
				// own default.
				if (TPPlayerConfig.getProxyMaxUseMemoryMB() > 0)
				{
					String memoryLimitJson = buildMemoryLimitJson(TPPlayerConfig.getProxyMaxUseMemoryMB());
					if (memoryLimitJson != null && memoryLimitJson.length() > 0)
					{
						proxy.setUserData(lockKey, memoryLimitJson);
					}
				}

				if (TPPlayerConfig.getProxyMaxStorageSizeMB() > 0)
				{
					proxy.setMaxStorageSizeMB(TPPlayerConfig.getProxyMaxStorageSizeMB());
				}

				// The wrapper is stored only after every setup step succeeded, so a failure part
				// way leaves no entry in the map.
				ProxyWrapperImpl proxyWrapper = new ProxyWrapperImpl(proxy);

				proxies.put(proxyType, proxyWrapper);

				TPLogUtil.i(TAG, StringDecoder._se_v1("").intern().concat(String.valueOf(proxyType)));

				return proxyWrapper;
			}
			catch (Throwable e)
			{
				// Any Throwable from init or setup is logged, and control falls through to return
				// null.
				TPLogUtil.e(TAG, StringDecoder._se_v1("").intern().concat(String.valueOf(e)));
			}
		}
		return null;
	}

	/**
	 * 网络监听事件
	 */
	@Override
	public void onNetworkChanged(int oldType, int networkType, int type, int userTag)
	{
		// Only networkType is read; for example type 3 sends 2 then 10 to every stored proxy.
		if (networkType == 1)
		{
			pushEventToAll(1);
			pushEventToAll(10);
		}
		else if (networkType == 2)
		{
			pushEventToAll(2);
			pushEventToAll(9);
		}
		else if (networkType == 3)
		{
			pushEventToAll(2);
			pushEventToAll(10);
		}
	}

	/**
	 * 事件通知
	 *
	 * @param code  事件类型
	 * @param arg1  参数1
	 * @param arg2  参数2
	 * @param obj   参数3
	 */
	@Override
	public void onEvent(int code, int arg1, int arg2, Object obj)
	{
		String eventInfo = new StringBuilder(StringDecoder._se_v1("").intern()).append(code)
			.append(StringDecoder._se_v1("").intern()).append(arg1)
			.append(StringDecoder._se_v1("").intern()).append(arg2)
			.append(StringDecoder._se_v1("").intern()).append(obj).toString();

		TPLogUtil.i(StringDecoder._se_v1("").intern(), eventInfo);

		switch (code)
		{
			case 100001:
				// eventCode keeps the latest of the two so getOrCreateProxy can replay it to
				// proxies made after this event.
				eventCode = 13;
				pushEventToAll(13);
				break;
			case 100002:
				eventCode = 14;
				pushEventToAll(14);
				break;
			case 100003:
				// obj must be a String or the cast throws; arg1 becomes the user type.
				updateUserData((String)obj, arg1);
				break;
			default:
				break;
		}
	}

	public void setMaxStorageSizeMB(long dlMaxStoageSizeMB)
	{
		// 遍历所有代理，单独设置
		for (ProxyWrapper proxy : proxies.values())
		{
			ITPDownloadProxy iProxy = proxy.getProxy();
			if (iProxy != null)
			{
				// Non-positive sizes are ignored, so existing limits stay in place.
				if (dlMaxStoageSizeMB > 0)
				{
					//设置下载器最大使用的磁盘Cache空间
					iProxy.setMaxStorageSizeMB(dlMaxStoageSizeMB);
				}
			}
		}
	}

	/**
	 * 设置是否需要上报数据
	 *
	 * @param enable 配置参数
	 */
	public void setDataReportEnabled(boolean enable)
	{
		for (ProxyWrapper proxy : proxies.values())
		{
			// A fresh JSON string is built for each proxy; with no stored proxies nothing happens
			// and the value is not kept for later ones.
			proxy.getProxy().setUserData(StringDecoder._se_v1("").intern(), buildBoolJson(enable));
		}
	}

	/**
	 * 管道代理最大可用内存上限
	 */
	public void setMaxUseMemoryMB(long maxUseMemoryMB)
	{
		for (ProxyWrapper proxy : proxies.values())
		{
			// Like setDataReportEnabled, this reaches only proxies already stored. New proxies
			// read TPPlayerConfig instead.
			proxy.getProxy().setUserData(StringDecoder._se_v1("").intern(), buildMemoryLimitJson(maxUseMemoryMB));
		}
	}
}
