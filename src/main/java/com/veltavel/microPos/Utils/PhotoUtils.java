package com.veltavel.microPos.Utils;

/**
 * Photo results: CameraProxy reports through CameraResult.
 */
public class PhotoUtils {

    public interface CameraResult {
        /** The cropped picture was written to path. */
        void onSuccess(String path);

        /**
         * message is short text for the user, for example "已取消" when the user backed out.
         */
        void onFail(String message);
    }
}
