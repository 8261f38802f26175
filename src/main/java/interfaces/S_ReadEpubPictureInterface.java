package interfaces;

import java.io.File;

/*
* epub 模块保存图片到本地后与view 的交互接口
* */
public interface S_ReadEpubPictureInterface {

    /**
     * Receives the picture file after the epub module saves it locally.
     */
    void getPicture(File file);
}
