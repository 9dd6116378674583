/*
 * Hosts a Flutter plugin around one process-wide object. The first object built, by getInstance or
 * by the plugin embedding, becomes the static instance, and every accessor reads and writes that
 * instance's fields rather than its own. Attaching to the engine stores the binary messenger and
 * registers a PlayerViewFactory for platform views. Attaching to an activity stores the activity
 * and application context, and detaching clears them. Listeners live in a ListenerRegistry that
 * also serves as the RTC engine event handler, so the object handed to the engine is the same one
 * listeners are added to.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import events.ListenerRegistry;
import events.PluginEventListener;

import io.agora.rtc2.IRtcEngineEventHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterPluginHost implements FlutterPlugin, ActivityAware{

    public static final String TAG = "";

    public static FlutterPluginHost instance;

    public Activity activity;
    public Context appContext;
    public ListenerRegistry registry;
    public BinaryMessenger messenger;
    public int sessionId;
    
    public static FlutterPluginHost getInstance(){

    	if(instance == null){
    		instance = new FlutterPluginHost();
    	}
    	return instance;
    }

    	
    public FlutterPluginHost(){

    	// Only the first object becomes the shared instance. The registry check below then runs on
    	// that instance, so a later construction reuses the existing registry instead of replacing
    	// it.
    	if(FlutterPluginHost.instance == null){
    		FlutterPluginHost.instance = this;
    	}
		if (instance.registry == null) {
			instance.registry = new ListenerRegistry();
		}
    }
    
    
    /**
     * Returns null before onAttachedToActivity runs and after the activity detaches.
     */
    public Context getContext(){
    	
    	return instance.appContext;
    }



    public ListenerRegistry getRegistry(){
    	
    	return instance.registry;
    }

    public void addListener(PluginEventListener listener){
 		instance.registry.addListener(listener);
    }

    public void removeListener(PluginEventListener listener){
 		instance.registry.removeListener(listener);
    }

    public void attach(PluginEventListener listener){
        addListener(listener);
    }

    public void detach(PluginEventListener listener){
        removeListener(listener);
    }

    /**
     * The registry itself is returned as the RTC event handler, so listeners added through
     * addListener or attach share state with whatever engine receives this object.
     */
    public IRtcEngineEventHandler getEventHandler(){
        return instance.registry;
    }

    /**
     * Returns the same value as getSessionId, which is zero until setSessionId is called.
     */
    public int getChannelSuffix(){
        return instance.sessionId;
    }

    
    public BinaryMessenger getMessenger(){
        return instance.messenger;
    }
    
  public void setSessionId(int id){
    
   instance.sessionId = id;
    }
    
    public int getSessionId(){
    
    return  instance.sessionId;
    }
    
    
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {

        Log.i(TAG, StringDecoder._se_v1("").intern());
        // Stored on the shared instance so getMessenger works from any object; the factory
        // receives the same messenger.
        instance.messenger = binding.getBinaryMessenger();         
        PlayerViewFactory factory = new PlayerViewFactory(binding.getBinaryMessenger());
		// Registers the factory under a fixed view type, which the Dart side must use to create
		// these platform views.
		binding.getPlatformViewRegistry().registerViewFactory(StringDecoder._se_v1("").intern(), factory);
		
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

        Log.i(TAG, StringDecoder._se_v1("").intern());        

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        instance.activity = binding.getActivity();
        // The application context is cleared on detach along with the activity, so getContext can
        // return null between activities.
        instance.appContext = binding.getActivity().getApplicationContext();

	
       	Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {

                     @Override
                     public void onActivityCreated(Activity activity, Bundle bundle)
                     {


                     }

                     @Override
                     public void onActivityStarted(Activity activity)
                     {

                     }

                     @Override
                     public void onActivityResumed(Activity activity)
                     {

                     }

                     @Override
                     public void onActivityPaused(Activity activity)
                     {
                     	
                     }

                     @Override
                     public void onActivityStopped(Activity activity)
                     {

                     }

                     @Override
                     public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
                     {
                     }

                     @Override
                     public void onActivityDestroyed(Activity activity)
                     {

                     }

     	};


       binding.getActivity().getApplication().registerActivityLifecycleCallbacks(callback);


    }

    @Override
    public void onDetachedFromActivity() {
        instance.activity = null;
        instance.appContext = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // A configuration change reruns the normal attach path, which stores the new activity and
        // its context.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Clears the activity and context for the duration of the configuration change; the
        // reattach call restores them.
        onDetachedFromActivity();
    }
}
