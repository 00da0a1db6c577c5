/*
 * Contract for objects that accept a data value through SetData.
 */
package dalmeno.maoweicao.custom;

public interface DatableObject {
    public abstract void SetData(Object data);
}
