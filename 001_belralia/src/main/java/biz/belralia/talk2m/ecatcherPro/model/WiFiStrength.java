package biz.belralia.talk2m.ecatcherPro.model;

/**
 * The WiFi signal strength a device reports in its inventory.
 */
public class WiFiStrength {

	private final int strength;

	public WiFiStrength(int strength) {
		this.strength = strength;
	}

	public int getStrength() {
		return strength;
	}

	@Override
	public String toString() {
		// Gives only the number, e.g. "75", with no unit.
		return Integer.toString(strength);
	}
}
