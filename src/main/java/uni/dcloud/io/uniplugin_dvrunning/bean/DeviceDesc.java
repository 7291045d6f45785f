package uni.dcloud.io.uniplugin_dvrunning.bean;

/**
 * Device description read from the description file the device serves
 * (JSON keys "firmware_version" and "product_type").
 */
public class DeviceDesc {
    private String firmware_version;
    private String product_type;

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    @Override
    public String toString() {
        return "DeviceDesc{firmware_version=" + firmware_version + ", product_type=" + product_type + "}";
    }
}
