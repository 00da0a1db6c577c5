/*
 * Each list item returns its view type by passing itself to a TypeFactory.
 */
package dalmeno.maoweicao.forum;

/**
 *
 * 作用：数据类都实现该接口
 *
 */
public interface Visitable {

    int type(TypeFactory typeFactory);
}
