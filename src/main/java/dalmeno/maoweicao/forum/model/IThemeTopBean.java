/*
 * Wraps the pinned topics, which are NewThemeBean TopBean entries, as one Visitable item. topBeans
 * is package-visible and null until set, and setTopBeans keeps the caller's list as it is.
 */
package dalmeno.maoweicao.forum.model;

import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;

import java.util.ArrayList;

//话题列表置顶话题
public class IThemeTopBean implements Visitable {

    ArrayList<NewThemeBean.DataBean.TopBean> topBeans;

    public ArrayList<NewThemeBean.DataBean.TopBean> getTopBeans() {
        return topBeans;
    }

    public void setTopBeans(ArrayList<NewThemeBean.DataBean.TopBean> topBeans) {
        this.topBeans = topBeans;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
