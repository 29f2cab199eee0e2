/*
 * Pairs a view contract, which receives the account and a session-error flag and is given its
 * presenter through ValueListener, with a presenter contract for changing the account, sending a
 * verification code and refreshing the session.
 */
package xyz.taldelia.biz.employeeInfo.information;

import kp.account.Account;
import kp.util.ACCOUNT_CHECKTYPE;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * 个人信息契约类
 */

public interface InformationContract2 {
  interface View2 extends ValueListener<InformationContract2.Presenter> {
    void showAccount(Account account);

    void showSessionError(boolean isError);
  }

  interface Presenter extends  OnActionListener {

    void updateAccount(String key, String verifyCode, ACCOUNT_CHECKTYPE type);

    void sendVerificationCode(String key, boolean isEMailType);

    void refreshSession();
  }
}
