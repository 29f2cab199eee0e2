/*
 * Turns a failed gRPC Status into a toast on the current activity. handleStatus derives an
 * error-code string from the status and sends network failures straight to a fixed message.
 * Otherwise mapErrorCode swaps the caller's message id for one matched to the code, and
 * showMessage formats the text with the request id and code. An optional ErrorCallback receives
 * the code after showMessage returns. showError and showSystemError are shortcuts that pass no
 * callback, the latter with a fixed system-error message.
 */
package xyz.taldelia.framework.util;

import android.app.Activity;
import android.text.TextUtils;

import io.grpc.Status;

import kp.util.RequestHeader;

import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;

public class ErrorMessageHandler{

    public static void showError(Status status, RequestHeader reqHead, int msgId){
        handleStatus(status, reqHead, msgId, null);
    }

    public static void showSystemError(Status status, RequestHeader reqHead){
        handleStatus(status, reqHead, R.string.system_error, null);
    }

    public static void handleStatus(Status status, RequestHeader reqHead, int msgId, ErrorCallback errorCallback) {
        // The request id is printed in lowercase hex, so 255 becomes "ff"; it travels with the
        // code into the toast text.
        String reqId = String.format("%x", reqHead.getRequestId());
        String errorCode = null;
        // 错误码位于描述的第13个字符之后
        if(status.getCode() == Status.UNKNOWN.getCode() && status.getDescription() != null){
            // Descriptions of 13 or fewer characters are used whole, which keeps substring from
            // failing on short text; a 22-character description yields its last 9 characters.
            if(status.getDescription().length() > 13){
                errorCode = status.getDescription().substring(13);
            } else{
                errorCode = status.getDescription();
            }
        } else{
            // Any other status uses its numeric gRPC code, e.g. "5" for NOT_FOUND, and an UNKNOWN
            // status with no description becomes "2".
            errorCode = String.valueOf(status.getCode().value());
        }


        // Network failures ignore both the caller's msgId and the code table.
        if (status.getCode() == Status.Code.UNAVAILABLE || status.getCode() == Status.Code.DEADLINE_EXCEEDED) {
            //  网络异常
            showMessage(reqId, errorCode, R.string.network_anomaly);
        }
        else{
            mapErrorCode(reqId, errorCode, msgId);
        }
        // The callback runs after the message is shown and receives an empty string rather than
        // null when no code text was derived.
        if (errorCallback != null) {
            errorCallback.onMessage(TextUtils.isEmpty(errorCode) ? "" : errorCode);
        }
    }

    private static void mapErrorCode(String reqId, String errorCode,int msgId) {
        // Codes are matched with contains, so the number may sit anywhere in the string. The first
        // matching branch wins, and when none matches the caller's msgId is kept.
        if(errorCode.contains("100050601"))
            msgId = R.string.login_fail_overdue;
        else if(errorCode.contains("100050602"))//您已经被踢开
            msgId = R.string.login_fail_kicked;
        else if(errorCode.contains("100160401"))//该手机号码暂未注册
            msgId = R.string.login_fail_no_registrationd;
        else if(errorCode.contains("100160402"))//密码错误
            msgId = R.string.login_fail_password_wrong;
        else if(errorCode.contains("101020201") || errorCode.contains("100160403")
                || errorCode.contains("100160404") || errorCode.contains("101020401"))
            //验证码错误
            msgId = R.string.login_fail_verification_code_wrong;
        else if(errorCode.contains("101020102") || errorCode.contains("101020304"))
            //账号错误
            msgId = R.string.account_input_error;
        else if(errorCode.contains("100160408"))         //您没有登录权限
            msgId = R.string.permission_login_faild;
        else if(errorCode.contains("100095201") || errorCode.contains("100095301"))
            msgId = R.string.provider_phone_conflict;
        else if(errorCode.contains("100093201") || errorCode.contains("100093301"))         //手机号冲突
            msgId = R.string.phone_clash;
        else if(errorCode.contains("100093202") || errorCode.contains("100093302"))         //邮箱号重复
            msgId = R.string.email_repeat;
        else if(errorCode.contains("100093203") || errorCode.contains("100093303"))         //工号重复
            msgId = R.string.number_repeat;
        else if(errorCode.contains("100093204"))
            msgId = R.string.customer_add_warning;
        else if(errorCode.contains("100092106"))
            msgId = R.string.save_faild_outmoded;
        else if(errorCode.contains("100150401"))         //门店数量不足
            msgId = R.string.login_fail_port_insufficient;
        //微信
        else if(errorCode.contains("100160401"))         //该账号没有绑定微信
            msgId = R.string.wechat_no_bind_account;
        else if(errorCode.contains("100161003"))
            msgId = R.string.repeat_bind_wechat;

        else if(errorCode.contains("100096104") || errorCode.contains("100096204"))
            msgId = R.string.save_corporation_faild;
        else if(errorCode.contains("100096105"))
            msgId = R.string.save_corporation_faild1;

        else if(errorCode.contains("100060105"))
            msgId = R.string.provider_phone_conflict;
        else if(errorCode.contains("100060106"))        //邮箱重复
            msgId = R.string.email_repeat;

        else if(errorCode.contains("101020101") || errorCode.contains("101020303"))         //验证码发送太频繁(分钟)
            msgId = R.string.send_message_error_minute;
        else if(errorCode.contains("101020106") || errorCode.contains("101020306"))         //验证码发送太频繁(小时)
            msgId = R.string.send_message_error_hour;
        else if(errorCode.contains("101020107") || errorCode.contains("101020307"))         //验证码发送太频繁(天)
            msgId = R.string.send_message_error_day;
        else if(errorCode.contains("100521006"))         //邮箱或手机号码错误
            msgId = R.string.wrong_email_or_phone;
        else if(errorCode.contains("100521004"))         //邮箱验证码不正确
            msgId = R.string.wrong_email_check_code;
        else if(errorCode.contains("100521003"))         //手机号码和验证码不匹配
            msgId = R.string.wrong_phone_check_code;

        else if(errorCode.contains("100521002"))         //创建导出任务失败
            msgId = R.string.failed_to_create_job;



        else if(errorCode.contains("100096108"))        //名字不能为空
            msgId = R.string.name_not_empty;
        else if(errorCode.contains("100096109"))         //名字重复
            msgId = R.string.name_same;

        else if(errorCode.contains("100162098") || errorCode.contains("100160511"))        //员工状态为无效
            msgId = R.string.staff_disable;
        else if(errorCode.contains("100160505"))
            msgId = R.string.staff_delete;
        else if(errorCode.contains("100094101"))        //部门名称重复
            msgId = R.string.department_name_duplicate;
        showMessage(reqId, errorCode, msgId);
    }

    public static void showMessage(String reqId, String errorCode, int msgId){
        // Nothing is shown when the application reports no current activity; the call then has no
        // visible effect.
        Activity activity = MyApplication.getInstance().getCurrentActivity();
        // A null code prints as "-1" in the bracketed suffix.
        if (errorCode == null){
            errorCode = "-1";
        }
        if(activity != null){
            // A msgId of -1 drops the message part and leaves only the suffix. Otherwise the text
            // is the message, the app's space string, a newline and a suffix such as
            // "(ff，100050601)" with a full-width comma.
            ToastUtil.show(activity, (msgId != -1 ? activity.getString(msgId) + MyApplication.getInstance().getString(R.string.space) : "") + "\n" + "(" + reqId + "，" + errorCode + ")");
        }
    }

    /**
     * Receives the derived code string once handleStatus has shown its message.
     */
    public interface ErrorCallback{
        void onMessage(String errorCode);
    }
}
