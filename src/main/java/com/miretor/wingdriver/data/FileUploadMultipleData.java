package com.miretor.wingdriver.data;

/**
 * One uploaded file as the upload endpoints return it. A local file gets its id as text, which
 * is stored as a number.
 */
public class FileUploadMultipleData {
    private Long id;
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(String id) {
        this.id = Long.valueOf(id);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
