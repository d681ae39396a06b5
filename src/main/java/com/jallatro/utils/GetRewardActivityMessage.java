/*
 * Static registry mapping gift-item mission ids to completion descriptions. addActivityMessage
 * fills it and getGiveFreeFlowActivityMessageByMessionId reads it. Adding an existing id replaces
 * the earlier entry. Looking up an unknown id logs a debug line and returns null. Nothing here
 * clears the map, so entries last for the process.
 */
package com.jallatro.utils;

import com.jallatro.mpay.PaySdk;

import java.util.HashMap;

public class GetRewardActivityMessage {
	private String _messionId;
	private String _messionCompleteDescrptionString;

	private GetRewardActivityMessage(String messionId, String messionCompleteDescrptionString) {
		_messionId = messionId;
		_messionCompleteDescrptionString = messionCompleteDescrptionString;
	}
	private static HashMap<String, GetRewardActivityMessage> activityMessage = new HashMap<String, GetRewardActivityMessage>();
	public static void addActivityMessage(String messionId, String messionCompleteDescrptionString) {
		activityMessage.put(messionId, new GetRewardActivityMessage(messionId, messionCompleteDescrptionString));
	}
	
	public static GetRewardActivityMessage getGiveFreeFlowActivityMessageByMessionId(String messionId) {
		GetRewardActivityMessage item = activityMessage.get(messionId);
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
