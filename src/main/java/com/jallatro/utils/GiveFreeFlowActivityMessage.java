/*
 * Static registry of gift-flow activity messages keyed by mission id, filled from the gift-flow
 * activity list when it arrives. Adding an id already present replaces its entry. A lookup of an
 * unknown id logs a debug line and returns null, so callers must handle null. Nothing here removes
 * entries, so they persist for the process.
 */
package com.jallatro.utils;

import com.jallatro.mpay.PaySdk;

import java.util.HashMap;

public class GiveFreeFlowActivityMessage {
	private String _messionId;
	private String _messionCompleteDescrptionString;

	private GiveFreeFlowActivityMessage(String messionId, String messionCompleteDescrptionString) {
		_messionId = messionId;
		_messionCompleteDescrptionString = messionCompleteDescrptionString;
	}
	private static HashMap<String, GiveFreeFlowActivityMessage> activityMessage = new HashMap<String, GiveFreeFlowActivityMessage>();
	public static void addActivityMessage(String messionId, String messionCompleteDescrptionString) {
		// Every added pair is logged as "id:description" for tracing the parsed activity.
		PaySdk.debugPrint("addActivityMessage" + messionId + ":" + messionCompleteDescrptionString);
		activityMessage.put(messionId, new GiveFreeFlowActivityMessage(messionId, messionCompleteDescrptionString));
	}
	
	public static GiveFreeFlowActivityMessage getGiveFreeFlowActivityMessageByMessionId(String messionId) {
		GiveFreeFlowActivityMessage item = activityMessage.get(messionId);
		if (item == null) {
			PaySdk.debugPrint("Error no GiveFreeFlowAcitvityMessage messionId=" + messionId);
		}
		
		return item;
	}
	
	public String get_messionCompleteDescrptionString() {
		return _messionCompleteDescrptionString;
	}
	public String get_messionId() {
		return _messionId;
	}
}
