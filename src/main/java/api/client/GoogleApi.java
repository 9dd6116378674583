/*
 * Base for API wrappers. The constructor validates its inputs, resolves the application context
 * and attribution tag, builds a key from them, takes a request id from the shared ApiManager, and
 * finally registers itself with that manager. Reads and writes go through doExecute, which hands
 * the call to the manager together with a fresh TaskCompletionSource and returns that source's
 * Task. createClient builds a Client through the Api's builder, using settings from
 * buildClientSettings. Settings2 supplies the looper and policy, which default to the main looper
 * and a DefaultClientManager.
 */
package api.client;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.GoogleApiActivity;

import java.util.Collections;

import api.client.Api.Client;
import app.api.manager.ApiConnectionManager;
import app.api.manager.ApiKeyFactory;
import app.api.manager.ApiManager;
import app.api.manager.ClientConnectionHandler;
import app.api.manager.ClientError;
import app.api.manager.ClientManager;
import app.api.manager.DefaultClientManager;
import app.api.manager.ListenerHolder;
import app.api.manager.PluginContextHolder;
import app.api.manager.RegisterMethod;
import app.api.manager.RegisterRequest;
import app.api.manager.RequestLifecycleCallback;
import app.api.manager.TaskApiCall;
import app.api.manager.UnregisterMethod;
import app.connect.ClientSettings;
import app.connect.Preconditions;
import app.connect.RemoteServiceClient;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

public abstract class GoogleApi
{
	public final Api api;
	public final Context applicationContext;
	public final String attributionTag;
	public final Api.ApiOptions apiOptions;
	public final Looper looper;
	public final ApiClient clientImpl;
	public final ApiManager manager;
	public final ClientManager settingsPolicy;
	public final ApiKeyFactory clientSettings;
	public final int apiVersion;
	
	/**
	 * The activity is passed as both the context and the activity, so Activity callers take the
	 * lifecycle-attach path.
	 */
	public GoogleApi(Activity activity, Api api, Api.ApiOptions options, Settings2 settings) {
		this(activity, activity, api, options, settings);
	}
	
	public GoogleApi(Context context, Activity activity, Api api, Api.ApiOptions options, Settings2 settings) {
		Preconditions.checkNotNullMessage(context, StringDecoder.decode("").intern());
		Preconditions.checkNotNullMessage(api, StringDecoder.decode("").intern());
		Preconditions.checkNotNullMessage(settings, StringDecoder.decode("").intern());
		// Only the application context is kept, never the context passed in.
		applicationContext = (Context)Preconditions.checkNotNullMessage(context.getApplicationContext(), StringDecoder.decode("").intern());
		// Context.getAttributionTag exists from API 30. Earlier versions call
		// getAttributionTagFallback, which returns null unless a subclass overrides it.
		String attag = (Build.VERSION.SDK_INT >= 30) ? context.getAttributionTag() : getAttributionTagFallback(context);
		attributionTag = attag;
		this.api = api;
		apiOptions = options;
		looper = settings.looper;
		// The key is built from the tag computed just above, so any fallback override has already
		// run at this point.
		clientSettings = ApiKeyFactory.create(api, options, attag);
		clientImpl = new ClientError(this);
		manager = ApiManager.getInstance(applicationContext);
		// Each instance draws its own value from the manager's nextRequestId and stores it as
		// apiVersion.
		apiVersion = manager.nextRequestId();
		settingsPolicy = settings.policy;
		// The attach happens only when all three hold: an activity is present, it is not a
		// GoogleApiActivity, and the constructor runs on the main thread.
		if ((activity != null) && (!(activity instanceof GoogleApiActivity)) && (Looper.myLooper() == Looper.getMainLooper())) {
			RequestLifecycleCallback.attachRequest(activity, manager, clientSettings);
		}
		// Registration comes last, so every field of this class is assigned before this is handed
		// to the manager.
		manager.sendClientRequest(this);
	}
	
	/**
	 * No activity is given, so the lifecycle attach in the main constructor is always skipped.
	 */
	public GoogleApi(Context context, Api api, Api.ApiOptions options, Settings2 settings) {
		this(context, null, api, options, settings);
	}
	
	/**
	 * A new builder is returned on each call, with no account, empty scopes, the runtime class
	 * name of the application context as session tag, and the app's package name.
	 */
	public ClientSettings.Builder buildClientSettings() {
		ClientSettings.Builder builder = new ClientSettings.Builder();
		builder.setAccount(null);
		builder.addScopes(Collections.EMPTY_SET);
		builder.setSessionTag(applicationContext.getClass().getName());
		builder.setRealClientPackage(applicationContext.getPackageName());
		return builder;
	}
	
	public Task doRead(TaskApiCall taskApiCall)
	{
		// Reads and writes differ only in the type code, 2 here and 0 in doWrite, that is passed
		// to dispatchTask.
		return doExecute(2, taskApiCall);
	}
	
	public Task doWrite(TaskApiCall taskApiCall)
	{
		return doExecute(0, taskApiCall);
	}
	
	public Task registerListener(RegisterRequest request)
	{
		Preconditions.checkNotNull(request);
		ListenerHolder.ListenerKey listenerKey = request.registerMethod.getKey();
		String message = StringDecoder.decode("").intern();
		Preconditions.checkNotNullMessage(listenerKey, message);
		// The same message is used for both key checks. Only the methods themselves, not the keys,
		// are passed on to the manager.
		Preconditions.checkNotNullMessage(request.unregisterMethod.getKey(), message);
		RegisterMethod registerMethod = request.registerMethod;
		UnregisterMethod unregisterMethod = request.unregisterMethod;
		Runnable onComplete = request.onComplete;
		return manager.doBestEffortTask(this, registerMethod, unregisterMethod, onComplete);
	}
	
	public Task notifyListener(ListenerHolder.ListenerKey listenerKey, int requestCode)
	{
		Preconditions.checkNotNullMessage(listenerKey, StringDecoder.decode("").intern());
		// Returns whatever Task the manager's enqueueTask produces for this key and request code.
		return manager.enqueueTask(this, listenerKey, requestCode);
	}
	
	public String getAttributionTagFallback(Context context) {
		return null;
	}
	
	public final ApiKeyFactory getClientSettings() {
		return clientSettings;
	}
	
	public String getAttributionTag() {
		return attributionTag;
	}
	
	public final int getApiVersion() {
		return apiVersion;
	}
	
	public final Client createClient(Looper looper, ApiConnectionManager connectionManager) {
		ClientSettings clientSettings = buildClientSettings().build();
		Api.AbstractClientBuilder clientBuilder = (Api.AbstractClientBuilder)Preconditions.checkNotNull(api.getClientBuilder());
		// The same connectionManager fills both listener parameters, so it must be usable as both
		// a connection listener and a failure listener.
		Client client = clientBuilder.buildClient(applicationContext, looper, clientSettings, apiOptions, connectionManager, connectionManager);
		String tag = getAttributionTag();
		// A non-null attribution tag is copied onto a RemoteServiceClient as its service name.
		if ((tag != null) && ((client instanceof RemoteServiceClient))) {
			((RemoteServiceClient)client).setServiceName(tag);
		}
		if ((tag != null) && ((client instanceof PluginContextHolder))) {
			throw null;
		}
		return client;
	}
	
	public final ClientConnectionHandler createResultHandler(Context context, Handler handler) {
		return new ClientConnectionHandler(context, handler, buildClientSettings().build());
	}
	
	/**
	 * The Task is returned at once. It completes only when dispatchTask, or whatever it hands the
	 * source to, sets a result on the completion source.
	 */
	public final Task doExecute(int type, TaskApiCall taskApiCall) {
		TaskCompletionSource completionSource = new TaskCompletionSource();
		ClientManager policy = settingsPolicy;
		manager.dispatchTask(this, type, taskApiCall, completionSource, policy);
		return completionSource.getTask();
	}

	public static class Settings2
	{
		/**
		 * Built with both builder fields null, so it carries a DefaultClientManager and the main
		 * looper.
		 */
		public static final Settings2 DEFAULT_SETTINGS = new SettingsBuilder().build();
		public final ClientManager policy;
		public final Looper looper;
		
		public Settings2(ClientManager policy, Account account, Looper looper) {
			this.policy = policy;
			this.looper = looper;
		}
		
		public static class SettingsBuilder
		{
			public ClientManager policy;
			public Looper looper;
			
			/**
			 * Nulls are replaced in the builder's own fields, so later builds from the same
			 * builder reuse those same defaults.
			 */
			public Settings2 build() {
				if (policy == null) {
					policy = new DefaultClientManager();
				}
				if (looper == null) {
					looper = Looper.getMainLooper();
				}
				return new Settings2(policy, null, looper);
			}
		}
	}
}
