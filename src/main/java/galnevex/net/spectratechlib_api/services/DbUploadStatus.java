package galnevex.net.spectratechlib_api.services;

/**
 * Values posted to the DBUPLOADSTATUS service after the database file upload. The user is set
 * through setUserName and read through getUserId: both name the one USERID field.
 */
public class DbUploadStatus {
    private String userId;
    private String terminalId;
    private String fileName;
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userId) {
        this.userId = userId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
