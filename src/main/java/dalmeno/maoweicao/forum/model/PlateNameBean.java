/*
 * Holds one plate heading as a Visitable list item, made of a display name, a plate ID kept as a
 * String and a flag. type() picks the TypeFactory overload for this class.
 */
package dalmeno.maoweicao.forum.model;

import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;

public class PlateNameBean implements Visitable {

    private String plateName;
    private String plateId;     //版块ID
    /**
     * Primitive, so it defaults to false, while the name and the ID stay null until they are set.
     */
    private boolean showMorePlate;

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public boolean isShowMorePlate() {
        return showMorePlate;
    }

    public void setShowMorePlate(boolean showMorePlate) {
        this.showMorePlate = showMorePlate;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
