/*
 * Orders SDFileInfo entries so that directories come before files, with each group sorted by Name.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import java.util.Comparator;

import uni.dcloud.io.uniplugin_dvrunning.bean.SDFileInfo;

public class FileComparator implements Comparator<SDFileInfo>
{
    /**
     * 用于比较两个SDFileInfo，目录排在文件之前，同类按名称排序
     *
     * @param file1    SDFileInfo
     * @param file2    SDFileInfo
     * @return 比较的值
     */
    @Override
    public int compare(SDFileInfo file1, SDFileInfo file2)
    {
        // Only the sign of 1000 counts. Name uses case-sensitive String order, and a null Name
        // throws.
        if (file1.IsDirectory && !file2.IsDirectory )
            return -1000;
        if (!file1.IsDirectory && file2.IsDirectory )
            return 1000;
        return file1.Name.compareTo(file2.Name);
    }
}
