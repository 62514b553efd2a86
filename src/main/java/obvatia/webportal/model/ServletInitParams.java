/*
 * Holds the portal's servlet configuration values in one shared instance, built eagerly when the
 * class is loaded and reached only through getInstance. Every field starts at its Java default
 * (null, 0 or false) and keeps it until a setter writes it. Whatever fills the values must
 * therefore run before the readers, such as the document trees, which take documentFilePath in
 * their @PostConstruct step. The getters and setters just read and write the fields, with no
 * conversion or checks.
 */
package obvatia.webportal.model;

import java.io.Serializable;

/**
 * Singleton class of Servlet Init parameters.
 * 
 */
public class ServletInitParams  implements Serializable {
    private String userName;
    private String password;
    private String stationNumber;
    private String nsServer;
    /**
     * Held as text, while the two report server ports below are ints; a caller that needs a number
     * must convert it.
     */
    private String nsPort;
    private String reportServer;
    private int reportServerPort;
    private int reportServerRMIPort;
    /**
     * Base directory of the customer documents. The tree beans hand it to ShowDocumentsAction with
     * the customer number, and with the login name for user folders, to form the folder path.
     */
    private String documentFilePath;
    private boolean autoCreateCustomInformationFolders;
    private int biContentHeight;
    private String initialContextFactory;
    private String urlProvider;
    private String noRevision;
    private String debugMode;
    /**
     * Kept as text, unlike maxSearchRows, which is an int.
     */
    private String rowsPerPageForGrids;
    private String captchaPrivateKey;
    private int maxSearchRows;
    /**
     * Scheme, host and port of the portal as its users reach it, e.g. "https://portal.example.com";
     * the links of the reset-password mails start with it.
     */
    private String portalUrl;

    /**
     * Static, so each caller in the same class loader sees the same object and the same values.
     */
    private static ServletInitParams instance;

    static {
        // Created in the static initializer, so getInstance never returns null and needs no lazy
        // check.
        instance = new ServletInitParams();
    }

    /**
     * Private, so no second instance can be built with new.
     */
    private ServletInitParams() {
    }

    /**
     * Returns the same object on every call; its values are whatever the last setters wrote.
     */
    public static ServletInitParams getInstance() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    public String getNsServer() {
        return nsServer;
    }

    public void setNsServer(String nsServer) {
        this.nsServer = nsServer;
    }

    public String getNsPort() {
        return nsPort;
    }

    public void setNsPort(String nsPort) {
        this.nsPort = nsPort;
    }

    public String getReportServer() {
        return reportServer;
    }

    public void setReportServer(String reportServer) {
        this.reportServer = reportServer;
    }

    public int getReportServerPort() {
        return reportServerPort;
    }

    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
    }

    public int getReportServerRMIPort() {
        return reportServerRMIPort;
    }

    public void setReportServerRMIPort(int reportServerRMIPort) {
        this.reportServerRMIPort = reportServerRMIPort;
    }

    public String getDocumentFilePath() {
        return documentFilePath;
    }

    public void setDocumentFilePath(String documentFilePath) {
        this.documentFilePath = documentFilePath;
    }

    public boolean isAutoCreateCustomInformationFolders() {
        return autoCreateCustomInformationFolders;
    }

    public void setAutoCreateCustomInformationFolders(boolean autoCreateCustomInformationFolders) {
        this.autoCreateCustomInformationFolders = autoCreateCustomInformationFolders;
    }

    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    public void setInitialContextFactory(String initialContextFactory) {
        this.initialContextFactory = initialContextFactory;
    }

    public String getUrlProvider() {
        return urlProvider;
    }

    public void setUrlProvider(String urlProvider) {
        this.urlProvider = urlProvider;
    }

    public String getNoRevision() {
        return noRevision;
    }

    public void setNoRevision(String noRevision) {
        this.noRevision = noRevision;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public String getRowsPerPageForGrids() {
        return rowsPerPageForGrids;
    }

    public void setRowsPerPageForGrids(String rowsPerPageForGrids) {
        this.rowsPerPageForGrids = rowsPerPageForGrids;
    }

    public int getMaxSearchRows() {
        return maxSearchRows;
    }

    public void setMaxSearchRows(int maxSearchRows) {
        this.maxSearchRows = maxSearchRows;
    }

    public String getCaptchaPrivateKey() {
        return captchaPrivateKey;
    }

    /**
     * The parameter is spelled captchPrivateKey; its value lands in captchaPrivateKey.
     */
    public void setCaptchaPrivateKey(String captchPrivateKey) {
        this.captchaPrivateKey = captchPrivateKey;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    public int getBiContentHeight() {
        return biContentHeight;
    }

    /**
     * Stored as given, with no range check, so zero or a negative value passes through.
     */
    public void setBiContentHeight(int biContentHeight) {
        this.biContentHeight = biContentHeight;
    }
    
}
