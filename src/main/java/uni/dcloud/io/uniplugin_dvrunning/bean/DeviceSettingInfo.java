/*
 * Plain mutable holder for the connected recorder's settings: int fields for modes, levels and
 * storage figures, and boolean fields for switches. Every field has a setter. Only cameraType,
 * leftStorage, totalStorage, recordState and videoLoop, plus the isVideoMic, isVideoDate,
 * isVideoWdr, isVideoParCar and isKeyVoice flags, can be read back. cameraType starts at 1 and
 * every other field starts at zero or false until something sets it. A reader therefore cannot
 * tell a value that was never set from a real zero or false.
 */
package uni.dcloud.io.uniplugin_dvrunning.bean;

/**
 * 设备设置信息：连接中的记录仪通过通知上报的各项设置，由 CommunicationService 写入。
 * cameraType: 1 = front camera, 2 = rear camera. recordState: 1 = recording, 2 = idle.
 */
public class DeviceSettingInfo {
    /**
     * Defaults to 1, the front camera, so a fresh instance reads as front before any camera type
     * is set.
     */
    private int cameraType = 1;
    private int autoShutdown;
    private int photoSharpness;
    private int videoInv;
    private int videoExp;
    private int tvMode;
    private int batStatus;
    private int selfTime;
    private int videoLoop;
    private int gravitySensor;
    private int screenOn;
    /**
     * leftStorage and totalStorage both stay 0 until set. The class attaches no unit or range to
     * them.
     */
    private int leftStorage;
    private int totalStorage;
    private int photoReso;
    private int photoQualityIndex;
    private int photoExp;
    private int photoIso;
    private int lightFrequece;
    /**
     * Starts at 0, which is neither 1 (recording) nor 2 (idle), so a reader can tell that no
     * record state has been set yet.
     */
    private int recordState;
    /**
     * Front and rear values are kept as separate fields and set one by one, so a partial update
     * can leave one side's value from an earlier report.
     */
    private int frontRecordLevel;
    private int rearRecordLevel;
    private int frontLevel;
    private int rearLevel;
    private int frontFormat;
    private int rearFormat;
    private int frontRate;
    private int rearRate;
    private int frontSampleRate;
    private int rearSampleRate;
    private boolean antiTremor;
    private boolean videoWdr;
    private boolean videoDate;
    private boolean videoParCar;
    private boolean videoMic;
    private boolean rTVoice;
    private boolean burstShot;
    private boolean moveCheck;
    private boolean photoDate;
    private boolean keyVoice;
    private boolean openBootSound;
    private boolean existRearView;
    private boolean doubleVideo;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * This setter, like every other setter without a matching getter in this class, only stores
     * its value; nothing in the class reads it back.
     */
    public void setAutoShutdown(int autoShutdown) {
        this.autoShutdown = autoShutdown;
    }

    public void setPhotoSharpness(int photoSharpness) {
        this.photoSharpness = photoSharpness;
    }

    public void setVideoInv(int videoInv) {
        this.videoInv = videoInv;
    }

    public void setVideoExp(int videoExp) {
        this.videoExp = videoExp;
    }

    public void setTvMode(int tvMode) {
        this.tvMode = tvMode;
    }

    public void setBatStatus(int batStatus) {
        this.batStatus = batStatus;
    }

    public void setSelfTime(int selfTime) {
        this.selfTime = selfTime;
    }

    public void setVideoLoop(int videoLoop) {
        this.videoLoop = videoLoop;
    }

    public void setGravitySensor(int gravitySensor) {
        this.gravitySensor = gravitySensor;
    }

    public void setScreenOn(int screenOn) {
        this.screenOn = screenOn;
    }

    public void setLeftStorage(int leftStorage) {
        this.leftStorage = leftStorage;
    }

    public void setTotalStorage(int totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setPhotoReso(int photoReso) {
        this.photoReso = photoReso;
    }

    public void setPhotoQualityIndex(int photoQualityIndex) {
        this.photoQualityIndex = photoQualityIndex;
    }

    public void setPhotoExp(int photoExp) {
        this.photoExp = photoExp;
    }

    public void setPhotoIso(int photoIso) {
        this.photoIso = photoIso;
    }

    public void setLightFrequece(int lightFrequece) {
        this.lightFrequece = lightFrequece;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public void setFrontRecordLevel(int frontRecordLevel) {
        this.frontRecordLevel = frontRecordLevel;
    }

    public void setRearRecordLevel(int rearRecordLevel) {
        this.rearRecordLevel = rearRecordLevel;
    }

    public void setFrontLevel(int frontLevel) {
        this.frontLevel = frontLevel;
    }

    public void setRearLevel(int rearLevel) {
        this.rearLevel = rearLevel;
    }

    public void setFrontFormat(int frontFormat) {
        this.frontFormat = frontFormat;
    }

    public void setRearFormat(int rearFormat) {
        this.rearFormat = rearFormat;
    }

    public void setFrontRate(int frontRate) {
        this.frontRate = frontRate;
    }

    public void setRearRate(int rearRate) {
        this.rearRate = rearRate;
    }

    public void setFrontSampleRate(int frontSampleRate) {
        this.frontSampleRate = frontSampleRate;
    }

    public void setRearSampleRate(int rearSampleRate) {
        this.rearSampleRate = rearSampleRate;
    }

    public void setAntiTremor(boolean antiTremor) {
        this.antiTremor = antiTremor;
    }

    public void setVideoWdr(boolean videoWdr) {
        this.videoWdr = videoWdr;
    }

    public void setVideoDate(boolean videoDate) {
        this.videoDate = videoDate;
    }

    public void setVideoParCar(boolean videoParCar) {
        this.videoParCar = videoParCar;
    }

    public void setVideoMic(boolean videoMic) {
        this.videoMic = videoMic;
    }

    public void setRTVoice(boolean rTVoice) {
        this.rTVoice = rTVoice;
    }

    public void setBurstShot(boolean burstShot) {
        this.burstShot = burstShot;
    }

    public void setMoveCheck(boolean moveCheck) {
        this.moveCheck = moveCheck;
    }

    public void setPhotoDate(boolean photoDate) {
        this.photoDate = photoDate;
    }

    public void setKeyVoice(boolean keyVoice) {
        this.keyVoice = keyVoice;
    }

    public void setOpenBootSound(boolean openBootSound) {
        this.openBootSound = openBootSound;
    }

    public void setExistRearView(boolean existRearView) {
        this.existRearView = existRearView;
    }

    public void setDoubleVideo(boolean doubleVideo) {
        this.doubleVideo = doubleVideo;
    }

    /**
     * These getters return whatever was last set, or the defaults of 0 and false.
     */
    public int getLeftStorage() {
        return leftStorage;
    }

    public int getTotalStorage() {
        return totalStorage;
    }

    public int getRecordState() {
        return recordState;
    }

    public int getVideoLoop() {
        return videoLoop;
    }

    public boolean isVideoMic() {
        return videoMic;
    }

    public boolean isVideoDate() {
        return videoDate;
    }

    public boolean isVideoWdr() {
        return videoWdr;
    }

    public boolean isVideoParCar() {
        return videoParCar;
    }

    public boolean isKeyVoice() {
        return keyVoice;
    }
}
