/*
 * Holds one Boolean flag as a list item. Like the other items, it asks the given factory for its
 * view type by passing itself in.
 */
package dalmeno.maoweicao.forum.multiAdapter;

public class ThemeChoiceVisitable implements dalmeno.maoweicao.forum.Visitable {

    private Boolean		isAll;

    public ThemeChoiceVisitable() {

    }

    public ThemeChoiceVisitable(Boolean aBoolean) {
        this.isAll = aBoolean;
    }

    public Boolean getAll() {
        return isAll;
    }

    public void setAll(Boolean aBoolean) {
        isAll = aBoolean;
    }

    @Override
    public int type(dalmeno.maoweicao.forum.TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

}
