package com.prinofen.sysdiag.pbf.zoom;

/**
 * identification of a device on a bus: its node, its module name and its image in the
 * catalog ("" when unknown).
 */
public class DeviceIdentification {

	private int node;
	private String moduleName, imageName;

	public DeviceIdentification(int node, String moduleName, String imageName) {
		this.node = node;
		this.moduleName = moduleName;
		this.imageName = imageName;
	}

	public int getNode() {
		return node;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DeviceIdentification))
			return false;
		DeviceIdentification d = (DeviceIdentification) o;
		return node == d.node && moduleName.equals(d.moduleName) && imageName.equals(d.imageName);
	}

	public int hashCode() {
		return node;
	}
}
