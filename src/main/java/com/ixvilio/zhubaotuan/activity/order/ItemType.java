/*
 * Five constants each carry a fixed integer code from 0 to 4, which value() returns and toString()
 * prints as decimal text.
 */
package com.ixvilio.zhubaotuan.activity.order;

public enum ItemType {
    ADDRESS(0), PRODUCT(1), FREIGHT(2), TOTAL(3), BUTTON(4);

    ItemType(int value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(this.value);
    }

    public int value() {
        return this.value;
    }

    private int value = 0;
}
