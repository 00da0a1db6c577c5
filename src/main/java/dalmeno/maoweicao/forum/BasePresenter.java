/*
 * Single-method contract: a presenter begins its work only when start is called.
 */
package dalmeno.maoweicao.forum;

/**
 * <p>
 * 作用:MVP中所有presenter的基础接口，view准备好以后调用start开始加载
 */

public interface BasePresenter {

    void start();
}
