/*
 * Holds one API's name with the builder that makes its clients and the key that identifies it; the
 * builder and key are checked for null at construction. A client is made by calling buildClient,
 * which only forwards to createClient. The default createClient throws, so a concrete builder must
 * override one of the two. Client is the contract a built client fulfils: connecting with a result
 * callback, reporting its state, disconnecting, and exposing its session id, scopes and cached
 * features.
 */
package api.client;

import android.content.Context;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Set;

import app.api.manager.ConnectionCallbacks;
import app.api.manager.ConnectionFailedListener;
import app.connect.ClientSettings;
import app.connect.IAccountAccessor;
import app.connect.Preconditions;
import app.connect.RemoteServiceClient;
import app.keys.VersionedKey;

public final class Api
{
	public interface ApiOptions {
		final class NullOptions implements ApiOptions {
		}
		
		/**
		 * Shared instance for APIs that take no options; fields in an interface are implicitly
		 * static and final, so every caller sees this same object.
		 */
		NullOptions NO_OPTIONS = new NullOptions();
	}
	
	public final AbstractClientBuilder clientBuilder;
	public final ClientKey clientKey;
	public final String name;
	
	/**
	 * The builder and key both go through a not-null check before anything is assigned, but name
	 * is stored unchecked.
	 */
	public Api(String name, final AbstractClientBuilder clientBuilder, final ClientKey clientKey) 
	{
		Preconditions.checkNotNullMessage(clientBuilder, StringDecoder.decode("").intern());
		Preconditions.checkNotNullMessage(clientKey, StringDecoder.decode("").intern());
		this.name = name;
		this.clientBuilder = clientBuilder;
		this.clientKey = clientKey;
	}
	
	public final String getName() {
		return name;
	}
	
	public final AbstractClientBuilder getClientBuilder() {
		return clientBuilder;
	}
	
	public static abstract class AbstractClientBuilder extends BuilderBase {
		/**
		 * The two listener arguments are passed where createClient expects ConnectionCallbacks and
		 * ConnectionFailedListener. This compiles only because those listener types are assignable
		 * to them.
		 */
		public Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ApiClient.ConnectionListener connectionCallbacks, ApiClient.FailureListener failureListener) {
			return createClient(context, looper, clientSettings, options, connectionCallbacks, failureListener);
		}
		
		/**
		 * A builder that overrides neither this method nor buildClient fails on every build with
		 * UnsupportedOperationException.
		 */
		public Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
			throw new UnsupportedOperationException(StringDecoder.decode("").intern());
		}
	}
	
	public static abstract class BuilderBase {
	}
	
	public static abstract class ClientKeyBase {
	}
	/**
	 * ClientKey is final and has no members, so two keys can only be told apart by object
	 * identity.
	 */
	public static final class ClientKey extends ClientKeyBase {
	}
	
	public static interface Client extends AnyClient
	{
		boolean isConnected();
		
		boolean isConnecting();
		
		void setSessionIdAndReset(String id);

		void requestServiceBinding(IAccountAccessor iAccountAccessor, Set scopeSet);

		void disconnect();

		int getMinApkVersion();

		void connect(RemoteServiceClient.ResultCallback resultCallback);

		String getSessionId();
		
		String getConnectedServiceName();
		
		void runTask(RemoteServiceClient.PendingTask releaseTask);
		
		VersionedKey[] getCachedFeatures();
		
		boolean requiresGmsCheck();
		
		boolean requiresAccount();
		
		Set getScopes();
	}
	
	public static interface AnyClient {
	}

}
