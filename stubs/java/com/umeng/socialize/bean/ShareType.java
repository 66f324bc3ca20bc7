// Stand-in for Umeng share's ShareType (an outside service), written from the app's callers.
package com.umeng.socialize.bean;

public enum ShareType {
	NORMAL
}
