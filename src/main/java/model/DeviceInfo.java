/*
 * Carries one device snapshot as flat fields. toJson writes it out and fromJson reads it back with
 * the same keys. Identity is split: equals checks the hardware and install fields, while hashCode
 * uses only a subset of them, so equal objects still hash alike. rowId is never written to JSON,
 * so a round trip through JSON loses it.
 */
package model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CloudAtlas device record (table device). equals compares the hardware and install properties
 * only, so a changed battery level, free memory, clock or network does not count as a new device.
 */
public class DeviceInfo {

    /**
     * Store row key; it is left out of toJson, fromJson and equals.
     */
    private long rowId;
    private String brand;
    private String capacity;
    private String carrier;
    private String channelId;
    private String cpu;
    private int cpuCoreNumber;
    private int cpuFrequency;
    private int curBattery;
    private String lang;
    private String manufacturer;
    private String model;
    private String network;
    private String ram;
    private String remainRam;
    private int screenHeight;
    private int screenWidth;
    private String systemVersion;
    /**
     * validSince is a number and validSinceFormat is a text form kept beside it; equals compares
     * neither.
     */
    private long validSince;
    private String validSinceFormat;

    /**
     * Writes every field except rowId under its own name. JSONObject.put with a null value removes
     * the key, so null strings are absent rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", brand);
            json.put("capacity", capacity);
            json.put("carrier", carrier);
            json.put("channelId", channelId);
            json.put("cpu", cpu);
            json.put("cpuCoreNumber", cpuCoreNumber);
            json.put("cpuFrequency", cpuFrequency);
            json.put("curBattery", curBattery);
            json.put("lang", lang);
            json.put("manufacturer", manufacturer);
            json.put("model", model);
            json.put("network", network);
            json.put("ram", ram);
            json.put("remainRam", remainRam);
            json.put("screenHeight", screenHeight);
            json.put("screenWidth", screenWidth);
            json.put("systemVersion", systemVersion);
            json.put("validSince", validSince);
            json.put("validSinceFormat", validSinceFormat);
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which none of these fields can hold
        }
        // Always returns an object, never null, even when every field is unset.
        return json;
    }

    /**
     * Reads back what toJson wrote: missing strings become null and missing numbers become 0.
     */
    public void fromJson(JSONObject json) throws JSONException {
        brand = json.optString("brand", null);
        capacity = json.optString("capacity", null);
        carrier = json.optString("carrier", null);
        channelId = json.optString("channelId", null);
        cpu = json.optString("cpu", null);
        // optInt also accepts numbers written as text, so "4" gives 4; anything it cannot read
        // gives 0.
        cpuCoreNumber = json.optInt("cpuCoreNumber");
        cpuFrequency = json.optInt("cpuFrequency");
        curBattery = json.optInt("curBattery");
        lang = json.optString("lang", null);
        manufacturer = json.optString("manufacturer", null);
        // model is the only required key. getString throws JSONException when it is absent, which
        // leaves the fields above already overwritten and the fields below unchanged.
        model = json.getString("model");
        network = json.optString("network", null);
        ram = json.optString("ram", null);
        remainRam = json.optString("remainRam", null);
        screenHeight = json.optInt("screenHeight");
        screenWidth = json.optInt("screenWidth");
        systemVersion = json.optString("systemVersion", null);
        validSince = json.optLong("validSince");
        validSinceFormat = json.optString("validSinceFormat", null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        // TextUtils.equals treats two nulls as equal. cpuFrequency is also outside this
        // comparison, so two objects that differ only in it are still equal.
        return TextUtils.equals(brand, other.brand) && TextUtils.equals(model, other.model)
                && TextUtils.equals(manufacturer, other.manufacturer)
                && TextUtils.equals(systemVersion, other.systemVersion)
                && screenWidth == other.screenWidth && screenHeight == other.screenHeight
                && TextUtils.equals(channelId, other.channelId) && TextUtils.equals(carrier, other.carrier)
                && TextUtils.equals(lang, other.lang) && TextUtils.equals(cpu, other.cpu)
                && cpuCoreNumber == other.cpuCoreNumber && TextUtils.equals(ram, other.ram)
                && TextUtils.equals(capacity, other.capacity);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal objects always share a hash. Null
        // parts become the text null. For example, brand A, model M, version 13 and a 1080x1920
        // screen hash the string A|M|13|1080x1920.
        return (brand + "|" + model + "|" + systemVersion + "|" + screenWidth + "x" + screenHeight).hashCode();
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public int getCpuCoreNumber() {
        return cpuCoreNumber;
    }

    public void setCpuCoreNumber(int cpuCoreNumber) {
        this.cpuCoreNumber = cpuCoreNumber;
    }

    public int getCpuFrequency() {
        return cpuFrequency;
    }

    public void setCpuFrequency(int cpuFrequency) {
        this.cpuFrequency = cpuFrequency;
    }

    public int getCurBattery() {
        return curBattery;
    }

    public void setCurBattery(int curBattery) {
        this.curBattery = curBattery;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getRemainRam() {
        return remainRam;
    }

    public void setRemainRam(String remainRam) {
        this.remainRam = remainRam;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public long getValidSince() {
        return validSince;
    }

    public void setValidSince(long validSince) {
        this.validSince = validSince;
    }

    public String getValidSinceFormat() {
        return validSinceFormat;
    }

    public void setValidSinceFormat(String validSinceFormat) {
        this.validSinceFormat = validSinceFormat;
    }

    @Override
    public String toString() {
        // Prints the same keys as toJson, so fields that are null do not appear.
        return "DeviceInfo" + toJson();
    }
}
