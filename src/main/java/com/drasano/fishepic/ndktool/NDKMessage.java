/*
 * Pairs a reflected Method with the JSON object holding its parameters.
 */
package com.drasano.fishepic.ndktool;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class NDKMessage
{
	public Method methodToCall = null;
	
	public JSONObject methodParams = null;
}
