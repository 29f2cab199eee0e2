/*
 * Callback pair for a confirm or a cancel choice.
 */
package xyz.taldelia.framework.base;

public interface OnActionListener {

    void onConfirm();

    void onCancel();
}
