/*
 * Wraps a list of PlateBean rows as one Visitable list item. The list is null until setPlateBeans
 * stores the caller's reference, which is not copied.
 */
package dalmeno.maoweicao.forum.model;

import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;

import java.util.ArrayList;

public class GamePlateBean implements Visitable {
    private ArrayList<PlateBean> plateBeans;

    public ArrayList<PlateBean> getPlateBeans() {
        return plateBeans;
    }

    public void setPlateBeans(ArrayList<PlateBean> plateBeans) {
        this.plateBeans = plateBeans;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
