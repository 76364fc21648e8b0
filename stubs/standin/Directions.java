// Stand-in for Google Directions (maps.google.com); not written yet.
package standin;

final class Directions {
  private Directions() {
  }

  static void register() {
  }
}
