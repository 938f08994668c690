package app.location;

/**
 * Storage settings of the SDK.
 */
final class DeviceInfo {

    private static final String DB_NAME = "location_service.db";

    private DeviceInfo() {
    }

    /** Name of the database that holds the service file records. */
    static String getDbConfig() {
        return DB_NAME;
    }
}
