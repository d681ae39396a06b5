/*
 * Checks the order in which ActivityEventDispatcher passes calls to a plain listener and to social
 * delegates. Each callback is written as "name.event" to a shared log, and the whole sequence is
 * compared once at the end.
 */
package com.drasano;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.drasano.ActivityEventDispatcher.*;

import java.util.*;

import org.junit.*;

public class ActivityEventDispatcherTest extends AppRun {
	final List<String> log = new ArrayList<>();
	final ActivityEventDispatcher d = ActivityEventDispatcher.Instance();
	final Rec game = new Rec("game"), facebook = new Rec("facebook"), twitter = new Rec("twitter");

	/**
	 * Records every call it gets and answers key presses with takesKeys, so the test chooses which
	 * receiver takes a key.
	 */
	class Rec extends Listener {
		final String name;
		boolean takesKeys;
		Rec(String name) { this.name = name; }
		public String getName() { return name; }
		public void onCreate(Bundle b) { log.add(name + ".create"); }
		public void onActivityResult(int request, int result, Intent data) { log.add(name + ".result" + request); }
		public void onEvent(EventType t) { log.add(name + "." + t); }
		public boolean onKeyPressed(KeyType k) { log.add(name + "." + k); return takesKeys; }
		public void onSaveInstanceState(Bundle b) { log.add(name + ".save"); }
	}

	/**
	 * The dispatcher is one shared instance, so the listeners and the chosen social delegate are
	 * removed after each test.
	 */
	@After
	public void removeListeners() {
		d._listeners.remove(game);
		d._socialDelegates.removeAll(Arrays.asList(facebook, twitter));
		d.setSocialDelegate(null);
	}

	@Test
	public void listenersAndTheNamedSocialDelegateGetTheCalls() {
		d.addListener(game);
		d.addSocialDelegate(facebook);
		d.addSocialDelegate(twitter);
		// The expected log has no entry for this null delegate.
		d.addSocialDelegate(null);
		// Once twitter is chosen, onCreate still reaches every delegate. Results, events, saves
		// and keys reach only the game listener and twitter.
		ActivityEventDispatcher.SetSocialDelegateWithName("twitter");
		d.onCreate(null);
		d.onActivityResult(7, 0, null);
		d.onEvent(EventType.Pause);
		d.onSaveInstanceState(new Bundle());
		// Neither receiver takes Back, so the call returns false after both have logged it.
		assertFalse(d.onKeyPressed(KeyType.Back));
		twitter.takesKeys = true;
		assertTrue(d.onKeyPressed(KeyType.Back));
		game.takesKeys = true;
		// The game listener takes Menu first, so twitter never logs Menu.
		assertTrue(d.onKeyPressed(KeyType.Menu));
		// Clearing the choice by passing null leaves only the game listener to receive Stop.
		ActivityEventDispatcher.SetSocialDelegateWithName(null);
		d.onEvent(EventType.Stop);
		assertEquals("[game.create, facebook.create, twitter.create, twitter.result7, game.result7, game.Pause, twitter.Pause, "
				+ "twitter.save, game.save, game.Back, twitter.Back, game.Back, twitter.Back, game.Menu, game.Stop]", log.toString());
	}
}
