// Stand-in for the Baidu cloud push SDK's constants (only those the app uses).
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
