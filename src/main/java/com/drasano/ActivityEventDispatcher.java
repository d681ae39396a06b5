/*
 * Fans the activity's lifecycle, result, key and save-state calls out to registered listeners
 * through one lazily created shared dispatcher. Plain listeners receive every forwarded call.
 * Social delegates are kept in a separate list: all of them receive onCreate, but only the one
 * selected by name receives the later calls. The activity is read from the Cocos2d-x static
 * context.
 */
package com.drasano;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ActivityEventDispatcher {
	public static final String Tag = "ActivityEventDispatcher";
	static ActivityEventDispatcher _inst = null;
	/**
	 * The cast throws ClassCastException if the Cocos2d-x context is not a Cocos2dxActivity.
	 */
	public static Cocos2dxActivity GetActivity() { return (Cocos2dxActivity) GetContext(); }
	public static Context GetContext() { return Cocos2dxActivity.getContext(); }
	public static ActivityEventDispatcher Instance() {
        if (_inst == null) _inst = new ActivityEventDispatcher();
        return _inst;
    }
	
	public enum EventType {
		Destroy, Finish, Start, Stop, Pause, Resume
	}
	
	public enum KeyType {
		Back, Menu
	}
	
	public enum SocialAction {
		Unknow, GetAccessToken, Login, Logout, GetMe, GetFriends, GetAppMessage, Invite,
		PostFeed, Request
	}
	
	/**
	 * Static entry point that selects the current social delegate on the shared instance.
	 */
	public static void SetSocialDelegateWithName(String name) {
		Instance().setSocialDelegateWithName(name);
	}
	
	public ArrayList<Listener> _listeners = new ArrayList<Listener>();
	public void addListener(Listener l) { _listeners.add(l); }
	
	public ArrayList<Listener> _socialDelegates = new ArrayList<Listener>();
	/**
	 * Null delegates are ignored, so the name loop in setSocialDelegateWithName never calls
	 * getName on a null entry.
	 */
	public void addSocialDelegate(Listener l) { 
		if (l != null) _socialDelegates.add(l); 
	}
	public Listener _socialDelegate = null;
	public void setSocialDelegate(Listener l) { _socialDelegate = l; }
	/**
	 * Picks the first registered delegate whose getName equals name; a null or unmatched name sets
	 * the delegate to null, e.g. asking for "x" when no delegate is named "x" leaves none active.
	 */
	public void setSocialDelegateWithName(String name) {
		if (name != null) for(Listener l : _socialDelegates) {
			if (l.getName().equals(name)) { setSocialDelegate(l); return; }
		}
		setSocialDelegate(null);
	}
	
	/**
	 * Every hook is a no-op by default, so subclasses override only what they need; onKeyPressed
	 * returning false means the key was not consumed.
	 */
	public static abstract class Listener {
		public String getName() { return ""; }
		public void onCreate(Bundle savedInstanceState) {}
		public void onActivityResult(int requestCode, int resultCode, Intent data) {}
		public void onEvent(EventType t) {}
		public boolean onKeyPressed(KeyType k) { return false; }
		public void onSaveInstanceState(Bundle outState) {}
	}
	
	// ----------------------------------------------------------------
	public void onCreate(Bundle savedInstanceState) {
		// Unlike the other hooks, onCreate reaches every registered social delegate, not just the
		// selected one.
		for (Listener l : _listeners) l.onCreate(savedInstanceState);
		for (Listener l : _socialDelegates) l.onCreate(savedInstanceState);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selected delegate sees activity results before the plain listeners, while onEvent
		// uses the reverse order.
		if (_socialDelegate != null) _socialDelegate.onActivityResult(requestCode, resultCode, data);
		for (Listener l : _listeners) l.onActivityResult(requestCode, resultCode, data);
	}
	public void onEvent(EventType t) {
		for (Listener l : _listeners) l.onEvent(t);
		if (_socialDelegate != null) _socialDelegate.onEvent(t);
	}
	public boolean onKeyPressed(KeyType k) {
		// The first listener that returns true consumes the key and stops dispatch; the social
		// delegate is asked only when no listener claimed it.
		for (Listener l : _listeners) if (l.onKeyPressed(k)) return true;
		if (_socialDelegate != null) return _socialDelegate.onKeyPressed(k);
		return false;
	}
	public void onSaveInstanceState(Bundle outState) {
		if (_socialDelegate != null) _socialDelegate.onSaveInstanceState(outState);
		for (Listener l : _listeners) l.onSaveInstanceState(outState);
	}
}
