package app.location;

/**
 * One stored row: a downloaded file of a service at a version, kept at path.
 */
class ServiceRecord {

    private final String version;
    private final String path;

    ServiceRecord(String version, String path) {
        this.version = version;
        this.path = path;
    }

    String getVersion() {
        return version;
    }

    String getPath() {
        return path;
    }
}
