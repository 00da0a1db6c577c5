/*
 * Declares one no-argument login action for implementing classes.
 */
package dalmeno.maoweicao.core;

//APP登录相关接口
public interface DalmenoApi {
    void login();
}
