/*
 * Wraps one Boolean as a list item; type() hands this object to the factory's type(Object) method,
 * which chooses the view type for it.
 */
package dalmeno.maoweicao.forum;

/**
 * <p>
 * 作用:Boolean数据的bean类，实现了Visitable接口
 */

public class BooleanVisitable implements Visitable {

    private Boolean  mBoolean;

    public BooleanVisitable(){

    }

    public BooleanVisitable (Boolean  aBoolean){
        this.mBoolean = aBoolean;
    }

    public Boolean getBoolean() {
        return mBoolean;
    }

    public void setBoolean(Boolean aBoolean) {
        mBoolean = aBoolean;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
