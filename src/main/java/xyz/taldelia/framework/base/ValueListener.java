package xyz.taldelia.framework.base;

/**
 * View side of an MVP contract that also takes messages from its presenter: the presenter hands
 * itself over through setPresenter and reports a message as a string resource id through
 * onIndexSelected.
 */
public interface ValueListener<T> extends BaseView<T> {

    void onIndexSelected(int index);
}
