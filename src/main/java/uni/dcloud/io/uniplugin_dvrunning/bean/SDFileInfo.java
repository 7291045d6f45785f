/*
 * Mutable holder for one storage entry: its name, a directory flag and a FileInfo reference, all
 * public and set by the constructor.
 */
package uni.dcloud.io.uniplugin_dvrunning.bean;

/**
 * 设备存储卡上的一项：文件夹或文件。文件带着它的 FileInfo。
 */
public class SDFileInfo {
    public String Name;
    public boolean IsDirectory;
    public FileInfo fileInfo;

    public SDFileInfo(String name, boolean isDirectory, FileInfo fileInfo) {
        Name = name;
        IsDirectory = isDirectory;
        this.fileInfo = fileInfo;
    }
}
