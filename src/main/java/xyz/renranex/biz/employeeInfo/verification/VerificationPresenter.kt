/*
 * Drives the verification screen through ObservableField values that the layout binds to.
 * onConfirm applies the UI state for the verify type and sends a code to the staff's phone (types
 * 22, 24) or email (23, 25) through SessionManager. After a successful send, a 60-tick interval
 * counts down on the code button before enabling it again. verifyCode sends the typed code with a
 * copy of the Staff carrying the checked-contact status flag. toggleContactType swaps between 24
 * and 25, and openUpdateInformation maps 24 and 25 to 22 and 23 before handing off to
 * UpdateInformationActivity.
 */
package xyz.renranex.biz.employeeInfo.verification

import android.content.Context
import android.content.Intent
import android.databinding.ObservableField
import android.text.TextUtils
import io.grpc.Status
import java.util.concurrent.TimeUnit
import kp.corporation.Staff
import kp.util.ACCOUNT_CHECKTYPE
import kp.util.RequestHeader
import kp.util.SMS_SERVICETYPE
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import xyz.renranex.biz.employeeInfo.verification.VerificationContract.Presenter
import xyz.renranex.biz.employeeInfo.verification.VerificationContract.View2
import xyz.renranex.manager.FetchCallback
import xyz.renranex.manager.SessionManager
import xyz.taldelia.R
import xyz.taldelia.biz.employeeInfo.information.UpdateInformationActivity
import xyz.taldelia.framework.util.ErrorMessageHandler

/**
 * Verify types: 22 old phone, 23 old email, 24 identity by phone, 25 identity by email.
 */
class VerificationPresenter(val view: View2, private val context: Context,
                            private var verifyType: Int, private val staff: Staff) : Presenter {
    val viewContext: Context = context
    private val space = viewContext.getString(R.string.space)

    val codeButtonText = ObservableField<String>()
    val codeButtonEnabled = ObservableField<Boolean>()
    /**
     * Written only by onInputChanged and read by verifyCode; it stays null until the first text
     * change.
     */
    private val inputText = ObservableField<String>()
    val switchVisible = ObservableField<Boolean>()
    val contactText = ObservableField<String>()
    val editable = ObservableField<Boolean>()
    val oldContactText = ObservableField<String>()
    val phoneMode = ObservableField<Boolean>()
    val phoneVerify = ObservableField<Boolean>()
    val tipText = ObservableField<String>()
    val useNewHint = ObservableField<String>()
    val newContactVisible = ObservableField<Boolean>()
    val bindEnabled = ObservableField<Boolean>()
    /**
     * True while the typed code is non-empty.
     */
    val submitEnabled = ObservableField<Boolean>()

    override fun onConfirm() {
        applyVerifyType(verifyType)

        codeButtonText.set(viewContext.getString(R.string.get_verification_code1))
        codeButtonEnabled.set(true)
        // sendCode disables the button right after it is enabled here, so it stays disabled until
        // the send finishes.
        sendCode()
    }

    override fun onCancel() {
    }

    fun sendCode() {
        // The button stays disabled while the request runs, so it can't be pressed again before a
        // result arrives.
        view.setLoading(true, R.string.sending_verify_code)
        codeButtonEnabled.set(false)
        val callback = object : FetchCallback<Boolean> {
            override fun onSuccess(aBoolean: Boolean?) {
                view.setLoading(false, R.string.sending_verify_code)
                // A null result counts as a failure, the same as false.
                if (aBoolean != true) {
                    view.onIndexSelected(R.string.send_verification_code_fail)
                } else {
                    // 60 second countdown before the code can be requested again
                    Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .take(60).map(CountdownMapper)
                            .subscribe(object : Subscriber<Long>() {
                                // Runs after the 60th tick, once the button has shown 60 down to
                                // 1, and puts back the original text and the enabled state.
                                override fun onCompleted() {
                                    codeButtonEnabled.set(true)
                                    codeButtonText.set(viewContext.getString(R.string.get_verification_code1))
                                }

                                // Gives the same reset as completion, so the button is never left
                                // disabled by a failed timer.
                                override fun onError(e: Throwable?) {
                                    codeButtonEnabled.set(true)
                                    codeButtonText.set(viewContext.getString(R.string.get_verification_code1))
                                }

                                // Tick 5 arrives here as 55 and is shown as the resend text
                                // followed by "(55s)".
                                override fun onNext(remainingSeconds: Long) {
                                    showCountdown(remainingSeconds)
                                }

                                private fun showCountdown(remainingSeconds: Long) {
                                    codeButtonText.set(viewContext.getString(R.string.resend_code)
                                            + "(" + remainingSeconds.toInt() + "s)")
                                }

                            })
                }
            }

            // On a failed send, the button is enabled again at once, with no countdown.
            override fun onError(status: Status, header: RequestHeader,
                                 aBoolean: Boolean?) {
                view.setLoading(false, R.string.sending_verify_code)
                ErrorMessageHandler.showError(status, header,
                        R.string.get_verify_code_failed)
                codeButtonEnabled.set(true)
                codeButtonText.set(viewContext.getString(R.string.get_verification_code1))
            }
        }
        // Both contacts use the MODIFYPIN service type; only the address differs.
        when (verifyType) {
            22, 24 -> SessionManager.getInstance()
                    .sendVerificationCode(staff.phone, SMS_SERVICETYPE.MODIFYPIN, callback)
            23, 25 -> SessionManager.getInstance()
                    .sendVerificationCode(staff.email, SMS_SERVICETYPE.MODIFYPIN, callback)
        }
    }

    fun verifyCode() {
        view.setLoading(true, R.string.verifying_code)
        val callback = object : FetchCallback<Staff> {
            // The returned Staff is not used; only success is passed to the view.
            override fun onSuccess(staff: Staff) {
                view.setLoading(false, R.string.verifying_code)
                view.onVerifyResult(true)
            }

            // onVerifyResult is not called here; the user sees the message from
            // ErrorMessageHandler, based on verify_code_error.
            override fun onError(status: Status, header: RequestHeader, staff: Staff?) {
                view.setLoading(false, R.string.verifying_code)
                ErrorMessageHandler.showError(status, header,
                        R.string.verify_code_error)
            }
        }
        val xHeader: ACCOUNT_CHECKTYPE
        // status flag of the checked contact: 0x20000 phone, 0x40000 mail
        var status = staff.status
        // The flag is ORed in, so existing bits are kept; for example, a status of 0x1 checked by
        // phone becomes 0x20001. Any unknown type is treated as mail.
        when (verifyType) {
            22, 24 -> {
                status = status or 0x20000
                xHeader = ACCOUNT_CHECKTYPE.PHONE
            }
            23, 25 -> {
                status = status or 0x40000
                xHeader = ACCOUNT_CHECKTYPE.MAIL
            }
            else -> {
                status = status or 0x40000
                xHeader = ACCOUNT_CHECKTYPE.MAIL
            }
        }
        // The changed status goes only into staffParam; the staff field is not reassigned.
        val staffParam = staff.toBuilder().setStatus(status).build()
        SessionManager.getInstance()
                .verify(staffParam, xHeader, inputText.get(), callback)
    }

    /**
     * Takes the type as a parameter so toggleContactType can reapply it after changing the field.
     * Types 22 and 23 show the old contact with a use-new hint. Types 24 and 25 show the contact
     * itself and end with newContactVisible false. bindEnabled is true only when the other contact
     * (email for 24, phone for 25) is non-empty. Fields that a branch doesn't set keep their
     * earlier values.
     */
    private fun applyVerifyType(verifyType: Int) {
        when (verifyType) {
            22 -> {
                phoneVerify.set(true)
                switchVisible.set(false)
                oldContactText.set(viewContext
                        .getString(R.string.old_phone) + space + staff.phone)
                phoneMode.set(true)
                useNewHint.set(viewContext
                        .getString(R.string.use_new_phone))
                newContactVisible.set(true)
            }
            23 -> {
                phoneVerify.set(false)
                switchVisible.set(false)
                oldContactText.set(viewContext
                        .getString(R.string.old_email) + space + staff.email)
                phoneMode.set(false)
                newContactVisible.set(true)
                useNewHint.set(viewContext
                        .getString(R.string.use_new_email))
            }
            24 -> {
                bindEnabled.set(!TextUtils.isEmpty(staff.email))
                switchVisible.set(true)
                contactText.set(staff.phone)
                newContactVisible.set(true)
                phoneVerify.set(true)
                phoneMode.set(false)
                newContactVisible.set(false)
            }
            25 -> {
                bindEnabled.set(!TextUtils.isEmpty(staff.phone))
                switchVisible.set(false)
                contactText.set(staff.email)
                newContactVisible.set(true)
                phoneVerify.set(true)
                phoneMode.set(false)
                newContactVisible.set(false)
            }
        }
    }

    /**
     * The signature matches a text-changed listener so the layout can bind it directly; only text
     * is used.
     */
    fun onInputChanged(text: CharSequence?, start: Int, before: Int, end: Int) {
        submitEnabled.set(!(text == null || text.isEmpty()))
        inputText.set(text.toString())
    }

    /**
     * Any type other than 24 or 25 becomes 24. Only the UI state changes; no new code is sent.
     */
    fun toggleContactType() {
        verifyType = when (verifyType) {
            24 -> 25
            25 -> 24
            else -> 24
        }
        applyVerifyType(verifyType)
    }

    /**
     * Maps 24 to 22 and 25 to 23 and keeps other types, then starts UpdateInformationActivity with
     * the same extra keys this screen reads. It closes this screen through the view afterwards.
     */
    fun openUpdateInformation() {
        verifyType = when (verifyType) {
            24 -> 22
            25 -> 23
            else -> verifyType
        }
        val intent = Intent(context, UpdateInformationActivity::class.java)
        intent.putExtra("UpdateInformation_type", verifyType)
        intent.putExtra("UpdateInformation_data", staff)
        context.startActivity(intent)
        view.finish()
    }
}
