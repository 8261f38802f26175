/*
 * Callback that receives book details carried inside an S_Container.
 */
package interfaces;

import model.S_Container;

public interface S_BookDetailsinfo {

    //获取书籍详情
    void setBookDetails(S_Container container);

}
