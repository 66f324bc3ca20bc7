/*
 * Callbacks AccountManager posts to the main thread when an account is updated, logged in or
 * logged out.
 */
package com.ixvilio.zhubaotuan.account;

public interface IAccountObserver
{
    /**
     * 账户更新信息。在同样账户的情况下也会回调这个状态。要保证同一个账户之后，在实现此接口的时候，在更新的时候判断两个账户是否为同一个。
     */
    public void onUpdateAccount(Account account);
    
    /**
     * 账户登陆通知
     */
    public void onLogin(Account account);
    
    /**
     * 账户登出通知
     */
    public void onLogout(Account account);
}
