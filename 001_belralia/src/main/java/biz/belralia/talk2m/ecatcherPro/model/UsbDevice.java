package biz.belralia.talk2m.ecatcherPro.model;

import java.util.Objects;

/**
 * A USB device that a remote device shares over IP: its display name and the TCP port it is
 * shared on. Two devices are equal when both name and port are.
 */
public class UsbDevice {

	private final String name;
	private final int port;

	public UsbDevice(String name, int port) {
		this.name = name;
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UsbDevice)) {
			return false;
		}
		UsbDevice other = (UsbDevice) o;
		return port == other.port && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields equals compares, so equal devices share a hash; a null name is
		// allowed.
		return Objects.hash(name, port);
	}

	@Override
	public String toString() {
		return "UsbDevice [name=" + name + ", port=" + port + "]";
	}
}
