/*
 * The view side of the MVP pair; it receives its presenter through setPresenter and supplies a
 * Context to it.
 */
package dalmeno.maoweicao.forum;

import android.content.Context;

/**
 * <p>
 * 作用:MVP中所有view的基础接口，presenter创建时通过setPresenter把自己交给view
 */

public interface BaseView<T> {

    void setPresenter(T presenter);

    Context getContext();
}
