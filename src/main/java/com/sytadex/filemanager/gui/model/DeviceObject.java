/*
 * Holds a snapshot of one device's identity, network endpoints, hardware details, media lists and
 * credentials in public fields. It is filled either all at once through the long constructor, or
 * by creating it empty and calling initDeviceObject with a Context, which reads the local device
 * through DeviceInfoUtil. The getters double as the data sources for initDeviceObject: some query
 * DeviceInfoUtil, some return a constant or null, and the rest return the very field they would be
 * assigning, which leaves that field as it was.
 */
package com.sytadex.filemanager.gui.model;

import android.content.Context;

import com.sytadex.filemanager.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceObject {

	public String name;
	public String ipPrivateAddressTCP;
	public String portPrivateTCP;
	public String ipPublicAddressTCP;
	public String portPublicTCP;
	public String ipPrivateAddressUDP;
	public String portPrivateUDP;
	public String ipPublicAddressUDP;
	public String portPublicUDP;
	public String networkMacAddress;
	public String OsDevice;
	public String androidOSVersion;
	public String modelNumber;
	public String serialNumber;
	public String imei;
	public String phoneNumber;
	public String versionSoftwareName;
	/**
	 * Filled by initDeviceObject from DeviceInfoUtil.getMountedPeripherals; each entry is a
	 * TargetObject, and so also a java.io.File.
	 */
	public List<TargetObject> mountedPeripherals;
	public ArrayList<Integer> networkInterfaceUsed;
	public float batteryLevel;
	/**
	 * Within this class the six device-kind flags get values only from the full constructor, since
	 * initDeviceObject copies each one back from its own getter; other code can still write the
	 * public fields.
	 */
	public boolean isWatch;
	public boolean isMobile;
	public boolean isComputer;
	public boolean isCloudServer;
	public boolean isLocalDevice;
	public boolean isRemoteDevice;
	public String username;
	/**
	 * Kept as a char array and stored by reference, so getPassword hands out the same array the
	 * constructor received.
	 */
	public char[] password;
	public List<TargetObject> entireListMusic;
	public List<TargetObject> entireListVideo;
	public List<TargetObject> entireListDocument;
	public List<TargetObject> entireListImage;
	
	/**
	 * Assigns every argument to the field of the same name with no checks, keeping the lists and
	 * the password array as the caller's own objects, so later changes on either side are seen by
	 * both. The four media lists come right after mountedPeripherals in the parameter list, not
	 * last as in the field declarations, so match arguments by name rather than by field order.
	 */
	public DeviceObject(String name, String ipPrivateAddressTCP,
			String portPrivateTCP, String ipPublicAddressTCP,
			String portPublicTCP, String ipPrivateAddressUDP,
			String portPrivateUDP, String ipPublicAddressUDP,
			String portPublicUDP, String networkMacAddress, String OsDevice,
			String androidOSVersion, String modelNumber, String serialNumber,
			String imei, String phoneNumber, String versionSoftwareName,
			List<TargetObject> mountedPeripherals, List<TargetObject> entireListMusic,
			List<TargetObject> entireListVideo, List<TargetObject> entireListDocument,
			List<TargetObject> entireListImage, ArrayList<Integer> networkInterfaceUsed, float batteryLevel,
			boolean isWatch, boolean isMobile, boolean isComputer,
			boolean isCloudServer, boolean isLocalDevice, boolean isRemoteDevice,
			String username, char[] password) {
		super();
		this.name = name;
		this.ipPrivateAddressTCP = ipPrivateAddressTCP;
		this.portPrivateTCP = portPrivateTCP;
		this.ipPublicAddressTCP = ipPublicAddressTCP;
		this.portPublicTCP = portPublicTCP;
		this.ipPrivateAddressUDP = ipPrivateAddressUDP;
		this.portPrivateUDP = portPrivateUDP;
		this.ipPublicAddressUDP = ipPublicAddressUDP;
		this.portPublicUDP = portPublicUDP;
		this.networkMacAddress = networkMacAddress;
		this.OsDevice = OsDevice;
		this.androidOSVersion = androidOSVersion;
		this.modelNumber = modelNumber;
		this.serialNumber = serialNumber;
		this.imei = imei;
		this.phoneNumber = phoneNumber;
		this.versionSoftwareName = versionSoftwareName;
		this.mountedPeripherals = mountedPeripherals;
		this.entireListMusic = entireListMusic;
		this.entireListVideo = entireListVideo;
		this.entireListDocument = entireListDocument;
		this.entireListImage = entireListImage;
		this.networkInterfaceUsed = networkInterfaceUsed;
		this.batteryLevel = batteryLevel;
		this.isWatch = isWatch;
		this.isMobile = isMobile;
		this.isComputer = isComputer;
		this.isCloudServer = isCloudServer;
		this.isLocalDevice = isLocalDevice;
		this.isRemoteDevice = isRemoteDevice;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Fills this object from the running device. The TCP address and port fields end up null
	 * because their getters return null. The UDP fields, the six flags, username and password are
	 * read from getters that return the current field value, so they keep what they held before
	 * the call; on an instance made with the no-arg constructor they stay null or false.
	 */
	public void initDeviceObject(Context context){
		this.name = getName();
		this.ipPrivateAddressTCP = getIpPrivateAddressTCP();
		this.portPrivateTCP = getPortPrivateTCP();
		this.ipPublicAddressTCP = getIpPublicAddressTCP();
		this.portPublicTCP = getPortPublicTCP();
		this.ipPrivateAddressUDP = getIpPrivateAddressUDP();
		this.portPrivateUDP = getPortPrivateUDP();
		this.ipPublicAddressUDP = getIpPublicAddressUDP();
		this.portPublicUDP = getPortPublicUDP();
		this.networkMacAddress = getNetworkMacAddress();		
		this.OsDevice = getOsDevice();
		this.androidOSVersion = getAndroidOSVersion();
		this.modelNumber = getModelNumber();
		this.serialNumber = getSerialNumber();
		this.imei = getImei(context);
		this.phoneNumber = getPhoneNumber(context);
		this.versionSoftwareName = getVersionSoftwareName(context);
		this.mountedPeripherals = getMountedPeripherals(context);
		// these fill the media lists of this object directly
		getEntireListMusic(context, this);
		getEntireListVideo(context, this);
		getEntireListDocument(context, this);
		getEntireListImage(context, this);
		this.networkInterfaceUsed = getNetworkInterfaceUsed(context);
		this.batteryLevel = getBatteryLevel(context);
		this.isWatch = isWatch();
		this.isMobile = isMobile();
		this.isComputer = isComputer();
		this.isCloudServer = isCloudServer();
		this.isLocalDevice = isLocalDevice();
		this.isRemoteDevice = isRemoteDevice();
		this.username = getUsername();
		this.password = getPassword();
	}
	
	/**
	 * Leaves every field at its Java default (null, 0.0f or false) until initDeviceObject or
	 * outside code sets it.
	 */
	public DeviceObject(){
		
	}

	public String getName() {
		return DeviceInfoUtil.getHostName("notFound");
	}

	public String getIpPrivateAddressTCP() {

		return null;
	}

	public String getPortPrivateTCP() {

		return null;
	}

	public String getIpPublicAddressTCP() {
		return null;
	}

	public String getPortPublicTCP() {
		return null;
	}

	public String getIpPrivateAddressUDP() {
		return ipPrivateAddressUDP;
	}

	public String getPortPrivateUDP() {
		return portPrivateUDP;
	}

	public String getIpPublicAddressUDP() {
		return ipPublicAddressUDP;
	}

	public String getPortPublicUDP() {
		return portPublicUDP;
	}

	/**
	 * When wlan0 has an address it is queried twice, once for the test and once for the result;
	 * the eth0 value is returned as is, even if it is empty too.
	 */
	public String getNetworkMacAddress() {
		// fall back to eth0 when wlan0 has no MAC address
		if(DeviceInfoUtil.getMacAddress("wlan0").equals("")){
			return DeviceInfoUtil.getMacAddress("eth0");
		}else{
			return DeviceInfoUtil.getMacAddress("wlan0");
		}
		
	}

	public String getOsDevice() {
		return "Android";
	}

	public String getAndroidOSVersion() {
		return DeviceInfoUtil.getAndroidOSVersionRelease();
	}

	public String getModelNumber() {
		return DeviceInfoUtil.getModelNumber();
	}

	public String getSerialNumber() {
		return DeviceInfoUtil.getSerialNumber();
	}

	public String getImei(Context context) {
		return DeviceInfoUtil.getImei(context);
	}

	public String getPhoneNumber(Context context) {
		return DeviceInfoUtil.getPhoneNumber(context);
	}

	public String getVersionSoftwareName(Context context) {
		return DeviceInfoUtil.getVersionSoftwareName(context);
	}

	public List<TargetObject> getMountedPeripherals(Context context) {
		return DeviceInfoUtil.getMountedPeripherals(context);		
	}
	
	/**
	 * Returns nothing: the DeviceObject argument goes straight to DeviceInfoUtil, so any result
	 * lands on that argument, which need not be this instance. The three media methods after it
	 * work the same way.
	 */
	public void getEntireListMusic(Context context, DeviceObject deviceObject) {
		DeviceInfoUtil.getEntireListMusic(context, deviceObject);
	}
	
	public void getEntireListVideo(Context context, DeviceObject deviceObject) {
		DeviceInfoUtil.getEntireListVideo(context, deviceObject);
	}
	
	public void getEntireListDocument(Context context, DeviceObject deviceObject) {
		DeviceInfoUtil.getEntireListDocument(context, deviceObject);
	}
	
	public void getEntireListImage(Context context, DeviceObject deviceObject) {
		DeviceInfoUtil.getEntireListImage(context, deviceObject);
	}

	public ArrayList<Integer> getNetworkInterfaceUsed(Context context) {
		return DeviceInfoUtil.getNetworkInterfaceUsed(context);
	}

	public float getBatteryLevel(Context context) {		
		return DeviceInfoUtil.getBatteryLevel(context);
	}

	public boolean isWatch() {
		return isWatch;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public boolean isComputer() {
		return isComputer;
	}

	public boolean isCloudServer() {
		return isCloudServer;
	}

	public boolean isLocalDevice() {
		return isLocalDevice;
	}

	public boolean isRemoteDevice() {
		return isRemoteDevice;
	}

	public String getUsername() {
		return username;
	}

	public char[] getPassword() {
		return password;
	}
	
}
