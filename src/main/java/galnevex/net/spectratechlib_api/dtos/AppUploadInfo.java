/*
 * Mutable holder for one app upload record: an APK version, a buffer string, a date-time string, a
 * terminal id, a user id and an int upload status, each read and written through its own getter
 * and setter.
 */
package galnevex.net.spectratechlib_api.dtos;

public class AppUploadInfo {
    private String apkVersion;
    private String buffer;
    private String dateTime;
    private String terminalId;

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Reads 0 until setUploadStatus is called; with no constructor, the String fields stay null
     * until their setters run.
     */
    private int uploadStatus;

    public String getApkVersion() {
        return apkVersion;
    }

    public String getBuffer() {
        return buffer;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getUserId() {
        return userId;
    }

    private String userId;

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
