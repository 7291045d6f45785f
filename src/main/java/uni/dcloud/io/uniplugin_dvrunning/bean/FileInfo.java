package uni.dcloud.io.uniplugin_dvrunning.bean;

import java.util.Locale;

/**
 * 设备上的一个媒体文件（照片或视频）。
 * path is the file's path on the device, cachePath the local thumbnail. Two infos are the same file
 * when their device paths are equal.
 */
public class FileInfo {
    private String path;
    private String cachePath;
    private String name;
    /** 2 = locked (emergency) file. */
    private int type;
    /** Video length in seconds. */
    private int duration;
    /** Compared as text to list files newest first. */
    private String startTime;
    private String createTime;
    /** "1" = rear camera file, otherwise front. */
    private String cameraType;

    public FileInfo() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /** The set name, or else the last segment of the device path. */
    public String getName() {
        if (name == null && path != null) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Decided by the file extension. */
    public boolean isVideo() {
        String fileName = getName();
        if (fileName == null) {
            return false;
        }
        String lower = fileName.toLowerCase(Locale.US);
        return lower.endsWith(".mov") || lower.endsWith(".mp4") || lower.endsWith(".avi")
                || lower.endsWith(".ts") || lower.endsWith(".3gp");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileInfo)) {
            return false;
        }
        String other = ((FileInfo) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "FileInfo{path=" + path + ", cachePath=" + cachePath + ", type=" + type
                + ", duration=" + duration + ", startTime=" + startTime + ", cameraType=" + cameraType + "}";
    }
}
