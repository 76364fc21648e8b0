// Stand-in for the ad network's servers; not written yet.
package standin;

final class AdNetwork {
  private AdNetwork() {
  }

  static void register() {
  }
}
