/*
 * Plain holder for an id, a name and an image string, with no parsing.
 */
package dalmeno.maoweicao.bean;

/**
 * 
 * 此应用程序的Bean是从服务器返回的数据进行解析
 * 
 */

public class CategoryBean {

	public String Id;

	public String Name;

	public String categoryImage;

}
