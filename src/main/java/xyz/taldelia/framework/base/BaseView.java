package xyz.taldelia.framework.base;

/**
 * View side of an MVP contract: the presenter hands itself over through setPresenter, usually
 * from its constructor.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
