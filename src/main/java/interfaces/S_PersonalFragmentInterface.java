/*
 * Callback reporting only whether loading the personal page data succeeded.
 */
package interfaces;

public interface S_PersonalFragmentInterface {

    //获取个人页面的数据
    void getPersonalData(boolean isSuccess);
}
