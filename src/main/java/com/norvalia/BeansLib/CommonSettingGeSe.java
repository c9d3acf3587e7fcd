/*
 * Process-wide static settings: app name, base URL, icon, database name, path and version, app
 * version and application id. They are stored and read with no checks. String settings start as ""
 * and ints start at 0, so a read before the matching setter gives those defaults.
 */
package com.norvalia.BeansLib;

public class CommonSettingGeSe {
    /**
     * ImageDownload.savePDF uses this name as the folder under external storage.
     */
    private static String app_name = "";
    /**
     * ImageDownload adds "service.asmx" directly after this value.
     */
    private static String app_url = "";
    private static String appliid="";
    private static int app_icon;
    private static String db_name = "";
    private static String db_path = "";
    private static String app_version = "";
    private static int db_version;


    public static void setAppName(String app_name) {
        CommonSettingGeSe.app_name = app_name;
    }
    public static String getAppName()
    {
        return app_name;
    }

    public static void setURL(String app_url)
    {
        CommonSettingGeSe.app_url = app_url;
    }
    public static String getURL()
    {
        return app_url;
    }

    public static void setAppIcon(int app_icon)
    {
        CommonSettingGeSe.app_icon = app_icon;
    }
    public static int getAppIcon()
    {
        return app_icon;
    }

    public static void setDatabaseName(String db_name)
    {
        CommonSettingGeSe.db_name = db_name;
    }
    public static String getDatabaseName()
    {
        return db_name;
    }


    public static void setDatabasePath(String db_path) {
        CommonSettingGeSe.db_path = db_path;
    }
    public static String getDatabasePath() {
        return db_path;
    }

    public static String getVersion() {
        return app_version;
    }
    public static void setVersion(String app_version) {
        CommonSettingGeSe.app_version = app_version;
    }

    public static void setDatabaseVersion(int db_version) {
        CommonSettingGeSe.db_version = db_version;
    }

    public static int getDatabaseVersion() {
        return db_version;
    }

    /**
     * Stores the id and returns it, so a caller can set and use it in one expression.
     */
    public static String setApplicationID(String appliId) {
        CommonSettingGeSe.appliid = appliId;
        return appliid;
    }

    public static String getApplicationID() {
        return appliid;
    }
}
