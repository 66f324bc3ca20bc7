// Stand-in for Umeng share's SocializeEntity (an outside service), written from the app's
// callers, which only receive it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
