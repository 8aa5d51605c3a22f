/*
 * Progress from VideoService: preparing and encoding as 0 to 100, then the video path.
 */
package photovideo.creator.photovideomakerwithmusic.videoutils;

public interface OnProgressReceiver {
    void onImageProgressFrameUpdate(float progress);

    void onVideoProgressFrameUpdate(float progress);

    void onProgressFinish(String path);
}
