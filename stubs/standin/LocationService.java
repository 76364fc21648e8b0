// Stand-in for the location service (l.geoservice.example); not written yet.
package standin;

final class LocationService {
  private LocationService() {
  }

  static void register() {
  }
}
