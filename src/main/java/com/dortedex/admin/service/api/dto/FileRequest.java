/*
 * Carries what a file upload needs: the uploaded MultipartFile, the previous image name and user
 * name, a storage path and file name format, an API URL, and host, user, password and known-hosts
 * values for a remote connection. It is built through the Lombok builder and can be changed
 * afterwards through hand-written setters; it has no no-argument constructor.
 */
package com.dortedex.admin.service.api.dto;

import lombok.Builder;
import org.springframework.web.multipart.MultipartFile;

@Builder
public class FileRequest {

    private String oldImageName;
    private String userName;
    private MultipartFile moduleImage;
    private String imagePathToStore;
    private String fileNameFormat;
    /**
     * Primitive, so it defaults to false whenever the builder leaves it unset, unlike the String
     * fields, which stay null.
     */
    private boolean isTestCase;
    private String apiUrl;
    private String ftpUser;
    private String ftpPassword;
    private String host;
    private String knownHosts;
    private boolean isSftp;


    /**
     * Package-private, so outside this package instances come from builder(); build() passes the
     * fields in declaration order, so reordering these same-typed String parameters would swap
     * values without a compile error.
     */
    FileRequest(final String oldImageName, final String userName, final MultipartFile moduleImage, final String imagePathToStore, final String fileNameFormat, final boolean isTestCase, final String apiUrl, final String ftpUser, final String ftpPassword, final String host, final String knownHosts, final boolean isSftp) {
        this.oldImageName = oldImageName;
        this.userName = userName;
        this.moduleImage = moduleImage;
        this.imagePathToStore = imagePathToStore;
        this.fileNameFormat = fileNameFormat;
        this.isTestCase = isTestCase;
        this.apiUrl = apiUrl;
        this.ftpUser = ftpUser;
        this.ftpPassword = ftpPassword;
        this.host = host;
        this.knownHosts = knownHosts;
        this.isSftp = isSftp;
    }

    public void setOldImageName(final String oldImageName) {
        this.oldImageName = oldImageName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setModuleImage(final MultipartFile moduleImage) {
        this.moduleImage = moduleImage;
    }

    public void setImagePathToStore(final String imagePathToStore) {
        this.imagePathToStore = imagePathToStore;
    }

    public void setFileNameFormat(final String fileNameFormat) {
        this.fileNameFormat = fileNameFormat;
    }

    /**
     * Named setTestCase with getter isTestCase, so JavaBean tools see the property as testCase
     * rather than isTestCase.
     */
    public void setTestCase(final boolean testCase) {
        isTestCase = testCase;
    }

    public void setApiUrl(final String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setFtpUser(final String ftpUser) {
        this.ftpUser = ftpUser;
    }

    public void setFtpPassword(final String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public void setKnownHosts(final String knownHosts) {
        this.knownHosts = knownHosts;
    }

    /**
     * Likewise exposes the flag to bean tools as property sftp.
     */
    public void setSftp(final boolean sftp) {
        isSftp = sftp;
    }

    public String getOldImageName() {
        return this.oldImageName;
    }

    public String getUserName() {
        return this.userName;
    }

    public MultipartFile getModuleImage() {
        return this.moduleImage;
    }

    public String getImagePathToStore() {
        return this.imagePathToStore;
    }

    public String getFileNameFormat() {
        return this.fileNameFormat;
    }

    public boolean isTestCase() {
        return this.isTestCase;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getFtpUser() {
        return this.ftpUser;
    }

    public String getFtpPassword() {
        return this.ftpPassword;
    }

    public String getHost() {
        return this.host;
    }

    public String getKnownHosts() {
        return this.knownHosts;
    }

    /**
     * Returns false unless isSftp was set, since the primitive field has no null state.
     */
    public boolean isSftp() {
        return this.isSftp;
    }


}
