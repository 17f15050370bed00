package biz.belralia.talk2m.connection;

/**
 * Immutable pair of measurements: packet loss in percent and average round-trip time in
 * milliseconds, fixed at construction.
 */
public class PingResult {

	private int packetLossPercent;
	private int averageRoundTripMs;

	public PingResult(int packetLossPercent, int averageRoundTripMs) {
		this.packetLossPercent = packetLossPercent;
		this.averageRoundTripMs = averageRoundTripMs;
	}

	public int getPacketLossPercent() {
		return this.packetLossPercent;
	}

	public int getAverageRoundTripMs() {
		return this.averageRoundTripMs;
	}
}
