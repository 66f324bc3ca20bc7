/*
 * Defines two constants, BOTH and LEFT, with no fields or behaviour.
 */
package com.ixvilio.zhubaotuan.common;

public enum ShowMode {
	BOTH, LEFT
}
