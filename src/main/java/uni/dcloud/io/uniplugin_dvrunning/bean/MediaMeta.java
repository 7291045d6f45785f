/*
 * Immutable record tying a device file path to the width and height of a converted frame; only the
 * path has a getter, and toString prints all three.
 */
package uni.dcloud.io.uniplugin_dvrunning.bean;

/**
 * 一帧转换结果的描述：它属于设备上的哪个文件，以及尺寸。
 */
public class MediaMeta {
    private final String path;
    private final int width;
    private final int height;

    public MediaMeta(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "MediaMeta{path=" + path + ", width=" + width + ", height=" + height + "}";
    }
}
