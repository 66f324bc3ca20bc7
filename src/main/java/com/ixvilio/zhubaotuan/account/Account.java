/*
 * Account is a LoginRequest bound to a Context. The copy constructor fills its fields through
 * update, and clone runs the superclass clone, then copies that result into a new Account.
 */
package com.ixvilio.zhubaotuan.account;

import android.content.Context;

import com.ixvilio.zhubaotuan.request.LoginRequest;

public class Account extends LoginRequest implements Cloneable
{
    private static final long serialVersionUID = 7034211638323208092L;

    public Account(Context appContext)
    {
        super(appContext);
    }
    public Account(Context appContext, LoginRequest account)
    {
        super(appContext);
        update(account);
    }
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return new Account(getContext(), (LoginRequest) super.clone());
    }
}
