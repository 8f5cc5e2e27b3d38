/*
 * Event message that carries a FaceRecEn. Its face-specific codes sit at 0x101 to 0x103, apart
 * from the small codes declared in Message2.
 */
package app.event;

import com.jalvidor.base.common.entity.FaceRecEn;

public class FaceMessage extends Message2<FaceRecEn> {


    /**
     * 上传人脸图片
     */
    public static final int CODE_UPLOAD_FACE_PICTURE = 0x101;
    /**
     * 删除人脸图片
     */
    public static final int CODE_DELETE_FACE_PICTURE = 0x102;
    /**
     * 采集人脸可用
     */
    public static final int CODE_COLLECT_WINDOW_AVAILABLE = 0x103;


    /**
     * Leaves code at 0 through Message2's one-argument constructor, so no face code is set.
     */
    public FaceMessage(FaceRecEn data) {
        super(data);
    }

    public FaceMessage(int code, FaceRecEn data) {
        super(code, data);
    }
}
