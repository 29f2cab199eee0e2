/*
 * Pairs a WeChat screen, which receives its presenter via setPresenter, with a presenter that
 * drives login and binding.
 */
package xyz.taldelia.biz.login.wechat;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface WechatContract {
  interface WechatView extends ValueListener<WechatPresenter> {
    void navigateNext();

    void reloadPage();
  }

  interface WechatPresenter extends OnActionListener {
    void authorizeLogin();

    void loginWithWechat(String code, String appId);

    void authorizeBind();

    /**
     * Takes the app id first, unlike loginWithWechat.
     */
    void bindWechat(String appID, String code);

  }

}
