/*
 * Defines the push service permission string inside a nested permission class.
 */
package com.drasano.fishepicmobile.baidu;

public final class Manifest 
{
    public static final class permission
    {
        public static final String fishepicmobile = "getui.permission.GetuiService.com.drasano.fishepicmobile";
    }
}
