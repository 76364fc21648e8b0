// Stand-in for the taximeter API (geo01.meterservice.example); not written yet.
package standin;

final class TaximeterApi {
  private TaximeterApi() {
  }

  static void register() {
  }
}
